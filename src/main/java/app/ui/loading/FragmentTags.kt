package app.ui.loading

import tag.TagProvider

/**
 * Shared tag value, read once from the provider when the file is first loaded.
 */
val TAG: String = TagProvider.getTag()
