/*
 * A plain Exception subclass carrying just a message, with no cause attached.
 */
package io.attractions.maplayr.model.opengl.shader

class CreateProgramException (message: String): Exception(message)
