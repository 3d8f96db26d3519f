/*
 * Base type for list entries; each carries the text shown in its row.
 */
package listadapter

abstract class TextItem(val text: String)
