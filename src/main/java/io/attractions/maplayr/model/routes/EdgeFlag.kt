package io.attractions.maplayr.model.routes

/**
 * A flag of an edge as routes.json names it (for example "unevenTerrain"); routes can avoid edges
 * carrying given flags.
 */
typealias EdgeFlag = String
