/*
 * Gives subclasses a ContentProvider whose data operations are all final and return fixed empty
 * results, so subclasses cannot override them.
 */
package util

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

/**
 * This is a dummy implementation of a [ContentProvider] class.
 */
abstract class EmptyContentProvider : ContentProvider() {
  /**
   * A null type, insert URI or cursor is returned for every URI.
   */
  final override fun getType(uri: Uri): Nothing? = null

  final override fun insert(uri: Uri, values: ContentValues?): Nothing? = null

  final override fun query(
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
  ): Nothing? = null

  /**
   * Delete and update both report -1 as the affected row count.
   */
  final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = -1

  /**
   * Returning false reports that the provider did not load successfully.
   */
  final override fun onCreate(): Boolean = false

  final override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<out String>?
  ): Int = -1
}
