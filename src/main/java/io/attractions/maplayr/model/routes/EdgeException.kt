package io.attractions.maplayr.model.routes

/**
 * Raised by Edge parsing for a negative vertex index or distance.
 */
class EdgeException(msg: String): Exception(msg)
