/*
 * The returned flag starts false and can be set by any holder of the ticket.
 */
package tickets

/**
 * A claim on a texture resource; it is marked returned once handed back to its issuer.
 */
abstract class Ticket {
    var isReturned: Boolean = false
}
