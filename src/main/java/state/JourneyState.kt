/*
 * Holds a fixed list of journey legs for one frame.
 */
package state

import leg.JourneyLeg

/**
 * The routes of a journey for one frame, one leg per route option that found a route.
 */
class JourneyState(legs: Collection<JourneyLeg>) {
    /**
     * Copied into a new list, so later changes to the passed collection are not seen here.
     */
    val legs: List<JourneyLeg> = legs.toList()
}
