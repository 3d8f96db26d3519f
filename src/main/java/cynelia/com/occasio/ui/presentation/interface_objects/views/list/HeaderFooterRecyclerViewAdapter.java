/*
 * Lays out one RecyclerView list as three consecutive parts and translates between adapter
 * positions and positions within each part. getItemViewType and onBindViewHolder split a position
 * using the header and content counts. Headers and footers get reserved view types. Content
 * holders are told which content position they were created for, passed from getItemViewType to
 * onCreateViewHolder through lastContentPosition.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are its header items, then its content items, then its footer items.
 * Subclasses count and build each part with positions relative to that part.
 *
 * @param <I> content holders
 * @param <H> header holders
 * @param <F> footer holders
 */
public abstract class HeaderFooterRecyclerViewAdapter<I extends RecyclerView.ViewHolder, H extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the very bottom of the int range to keep them apart from subclass content types;
     * a content type equal to either would be built as a header or a footer.
     */
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * RecyclerView asks for a row's view type just before it creates a holder for it, so the last
     * content position asked about is the one the next content holder is made for.
     */
    private Integer lastContentPosition = null;

    protected abstract int getHeaderItemCount();

    protected abstract int getFooterItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getContentItemViewType(int position);

    protected abstract H onCreateHeaderItemViewHolder(ViewGroup parent);

    protected abstract F onCreateFooterItemViewHolder(ViewGroup parent);

    /**
     * @param viewTypeToReplicate the content position the holder is made for, or null when unknown
     */
    protected abstract I onCreateContentItemViewHolder(ViewGroup parent, int contentViewType, Integer viewTypeToReplicate);

    protected abstract void onBindHeaderItemViewHolder(H holder, int headerPosition);

    protected abstract void onBindFooterItemViewHolder(F holder, int footerPosition);

    protected abstract void onBindContentItemViewHolder(I holder, int contentPosition);

    @Override
    public final int getItemCount() {
        // For example, 2 headers, 5 content items and 1 footer give 8 rows.
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int headers = getHeaderItemCount();
        if (position < headers) {
            return VIEW_TYPE_HEADER;
        }
        // With those counts, position 4 is content position 2, and position 7 falls through to the
        // footer.
        if (position < headers + getContentItemCount()) {
            lastContentPosition = position - headers;
            return getContentItemViewType(position - headers);
        }
        return VIEW_TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderItemViewHolder(parent);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterItemViewHolder(parent);
        }
        // Read and cleared at once, so a holder created without a fresh getItemViewType call gets
        // null rather than a stale position.
        Integer position = lastContentPosition;
        lastContentPosition = null;
        return onCreateContentItemViewHolder(parent, viewType, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderItemCount();
        int contents = getContentItemCount();
        // The casts hold because each part's rows carry that part's view type, so their holders
        // came from the matching create method; with the counts above, position 7 binds footer 0.
        if (position < headers) {
            onBindHeaderItemViewHolder((H) holder, position);
        } else if (position < headers + contents) {
            onBindContentItemViewHolder((I) holder, position - headers);
        } else {
            onBindFooterItemViewHolder((F) holder, position - headers - contents);
        }
    }
}
