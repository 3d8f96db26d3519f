/*
 * prepare() returns Unit and touches no state, so any number of calls has the same effect.
 */
package app.ui2

/**
 * Called before a localized context replaces the default locale list. Nothing in the code says
 * what has to be prepared, so it does nothing.
 */
internal object LocaleSetup {
    fun prepare() = Unit
}
