/*
 * Attaches a click handler to each bound row and reports the row's position to an optional
 * listener. Subclasses bind their own views and set the listener through setListener.
 */
package listadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import logging.Log2;
import logging.TagProvider;

public abstract class ClickableAdapter extends RecyclerView.Adapter {
    static final String TAG = TagProvider.getTag();

    ItemClickListener listener;

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Log2.log(TAG, "click");
                if(listener != null){
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects any moves made since the row was bound.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface ItemClickListener{
        void onItemClick(int id);
    }
}
