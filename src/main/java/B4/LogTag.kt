/*
 * Reads the tag from TagProvider once, at first use, and returns it.
 */
package B4

import logging.TagProvider

object LogTag {
    private val tag: String = TagProvider.getTag()
    fun getTag2(): String {
        return this.tag
    }
}
