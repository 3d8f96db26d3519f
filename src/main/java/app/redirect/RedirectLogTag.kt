/*
 * Holds a single log tag, computed once when the object initializes.
 */
package app.redirect

import logging.TagProvider

internal object RedirectLogTag {
    val TAG: String = TagProvider.getTag()
}
