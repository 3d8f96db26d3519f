/*
 * A message-only Exception subclass with no extra fields or cause.
 */
package io.attractions.maplayr.model.opengl.shader

class LinkProgramException (message: String): Exception(message)
