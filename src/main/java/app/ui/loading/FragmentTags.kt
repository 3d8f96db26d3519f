/*
 * Holds one package-level log tag, initialised once from TagProvider.
 */
package app.ui.loading

import logging.TagProvider

val TAG: String = TagProvider.getTag()
