/*
 * Pairs the cell view of a table-group row with the replicated holder that binds the cell's
 * properties to its item. The cell itself is the RecyclerView item view, so the adapter can reach
 * it both as itemView and through getRecyclerListCell.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;

/**
 * A row of a table group: the cell's view and the replicated holder that binds it to its item.
 */
public class RecyclerGroupAdapterViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerListCell recyclerListCell;
    private final ReplicatableObject.ViewHolder<RecyclerListCellProperties<?>> replicatableObjectViewHolder;

    public RecyclerGroupAdapterViewHolder(RecyclerListCell recyclerListCell, ReplicatableObject.ViewHolder<RecyclerListCellProperties<?>> replicatableObjectViewHolder) {
        // The cell becomes itemView, the view that RecyclerView lays out and recycles for this
        // row.
        super(recyclerListCell);
        this.recyclerListCell = recyclerListCell;
        this.replicatableObjectViewHolder = replicatableObjectViewHolder;
    }

    public RecyclerListCell getRecyclerListCell() {
        return recyclerListCell;
    }

    public ReplicatableObject.ViewHolder<RecyclerListCellProperties<?>> getReplicatableObjectViewHolder() {
        return replicatableObjectViewHolder;
    }
}
