/*
 * Shows a list of CountryModel rows in an Android list and hands out one CountryFilter for it.
 * updateCountries replaces the contents of the shared countries list and notifies observers.
 * getView reads rows from that list by position.
 */
package country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import com.adyen.checkout.mbway.R

internal class CountryAdapter(private val context: Context) : BaseAdapter(), Filterable {

    val countries = mutableListOf<CountryModel>()
    /**
     * The filter receives this same list object, so it sees every change made by updateCountries.
     */
    private val filter = CountryFilter(countries)

    override fun getItem(position: Int): CountryModel = countries[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getCount(): Int = countries.size
    override fun getFilter(): Filter = filter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var outputView = convertView
        val holder: CountryViewHolder
        // A recycled view already carries the CountryViewHolder stored in its tag on first
        // inflation, so findViewById runs once per row view.
        if (outputView != null) {
            holder = outputView.tag as CountryViewHolder
        } else {
            outputView = LayoutInflater.from(context).inflate(R.layout.country_view, parent, false)
            outputView.tag = CountryViewHolder(outputView)
            holder = outputView.tag as CountryViewHolder
        }
        val countryModel = getItem(position)
        holder.bind(countryModel)
        return outputView
    }

    /**
     * The list is cleared and refilled in place so that the filter's reference stays valid; an
     * empty argument leaves zero rows.
     */
    fun updateCountries(countries: List<CountryModel>) {
        this.countries.clear()
        this.countries.addAll(countries)
        notifyDataSetChanged()
    }
}
