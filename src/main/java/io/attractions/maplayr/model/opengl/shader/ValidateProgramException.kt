/*
 * A bare Exception subclass that forwards its message to the superclass.
 */
package io.attractions.maplayr.model.opengl.shader

class ValidateProgramException (message: String): Exception(message)
