/*
 * Holds one package-level log tag, obtained from TagProvider once at initialization.
 */
package payment.result

import logging.TagProvider

val TAG: String = TagProvider.getTag()
