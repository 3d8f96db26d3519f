/*
 * Supplies the adapter's filter: for any constraint it returns the whole shared item list, and it
 * turns a chosen result back into that item's text.
 */
package listadapter

import android.widget.Filter

class ItemFilter(private val items: MutableList<TextItem>) : Filter() {
    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filterResults = FilterResults()

        // The constraint is ignored; every item is always part of the result
        filterResults.values = items
        filterResults.count = items.size
        return filterResults
    }

    /**
     * Nothing is published, so running this filter never changes what the adapter shows.
     */
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
    }

    /**
     * Null or any non-TextItem result converts to an empty string.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence {
        return when (resultValue) {
            is TextItem -> resultValue.text
            else -> ""
        }
    }
}
