/*
 * An Exception subclass whose only state is the message passed in.
 */
package io.attractions.maplayr.model.opengl.shader

class CreateShaderException (message: String): Exception(message)
