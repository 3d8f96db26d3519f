/*
 * A list row with a name, code and selection flag; the name goes to the superclass.
 */
package app.address

import listadapter.TextItem as ListSelectionItem

data class AddressListItem(val name: String, val code: String, val selected: Boolean) : ListSelectionItem(name)
