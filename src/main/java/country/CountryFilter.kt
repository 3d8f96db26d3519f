/*
 * Ignores the constraint and always returns the whole shared list. publishResults does nothing, so
 * filtering never changes the adapter. A chosen item converts to its displayName, or to an empty
 * string if it is not a CountryModel.
 */
package country

import android.widget.Filter

internal class CountryFilter(private val countries: List<CountryModel>) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        return FilterResults().apply {
            values = countries
            count = countries.size
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        // Not used
    }

    override fun convertResultToString(resultValue: Any?): CharSequence {
        return (resultValue as? CountryModel)?.displayName.orEmpty()
    }
}
