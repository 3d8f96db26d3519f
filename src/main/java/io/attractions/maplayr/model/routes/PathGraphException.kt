/*
 * An Exception that exposes its message both as msg and through the standard message property.
 */
package io.attractions.maplayr.model.routes

class PathGraphException(val msg: String): Exception(msg)
