/*
 * Keeps one row's flag and country text views, looked up once when the holder is built. bind puts
 * the emoji in the flag view and formats the name with the calling code through a string resource.
 */
package country

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.mbway.R

internal class CountryViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val flagView: TextView = rootView.findViewById(R.id.textView_flag)
    private val countryView: TextView = rootView.findViewById(R.id.textView_country)

    fun bind(country: CountryModel) {
        flagView.text = country.emoji
        countryView.text = rootView.context.getString(R.string.checkout_mbway_country_name_format, country.countryName, country.callingCode)
    }
}
