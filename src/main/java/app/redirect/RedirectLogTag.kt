package app.redirect

import h4.a_2

internal object RedirectLogTag {
    /**
     * Computed once, on first access to this object.
     */
    val TAG: String = a_2.c()
}
