/*
 * A plain Exception subclass that carries only a caller-supplied message.
 */
package io.attractions.maplayr.model.opengl.shader

class CompileShaderException (message: String): Exception(message)
