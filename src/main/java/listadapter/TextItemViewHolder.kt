/*
 * Holds a row's text view, looked up once when the holder is built, so that binding an item only
 * sets the text.
 */
package listadapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import components.R

class TextItemViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    private val textView: TextView = rootView.findViewById(R.id.textView_text)

    fun bind(item: TextItem) {
        textView.text = item.text
    }
}
