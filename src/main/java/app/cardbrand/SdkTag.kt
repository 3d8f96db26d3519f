/*
 * Reads a tag from TagProvider once, when the object initializes, and returns it.
 */
package app.cardbrand

import logging.TagProvider

object SdkTag {
    private val tag: String = TagProvider.getTag()

    fun getTag(): String = tag
}
