package io.attractions.maplayr.model.map

/**
 * Raised when a map bundle can't be read: a missing or malformed manifest.json or routes.json.
 */
class MapBundleException(val msg: String) : Exception(msg)
