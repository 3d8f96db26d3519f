/*
 * Backs an Android list view with a list of text items, reusing row views through a holder stored
 * in each view's tag. The filter is given the same list object, so replacing items in place keeps
 * it current.
 */
package listadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import components.R

class ItemListAdapter(private val context: Context) : BaseAdapter(), Filterable {

    private val items: MutableList<TextItem> = mutableListOf()

    private val filter = ItemFilter(items)

    fun findItem(predicate: (TextItem) -> Boolean): TextItem? = items.find(predicate)

    override fun getItem(position: Int): TextItem = items[position]

    override fun getCount(): Int = items.size
    /**
     * The position is used as the id, so ids follow positions rather than items.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getFilter(): Filter = filter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: TextItemViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.simple_text_item_view, parent, false)
            holder = TextItemViewHolder(view)
            view.tag = holder  // Save the holder as the view’s tag
        } else {
            view = convertView
            // A recycled view must still carry the holder set at inflation, or this cast fails.
            holder = convertView.tag as TextItemViewHolder
        }

        val item = getItem(position)
        holder.bind(item)

        return view
    }

    fun setItems(itemList: MutableList<TextItem>) {
        // Refilling the existing list, rather than assigning a new one, keeps the filter's shared
        // reference valid.
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

}
