/*
 * Provides a vertically scrolling list that shows an optional header, one row per group from a
 * recycling replicatable collection, and an optional footer. The properties object supplies the
 * header and footer definitions, which are built once in the constructor, and the group
 * collection, whose update notifications trigger a full rebind. The nested adapter sends content
 * positions to that collection for counts, view types, holder creation and binding. The header and
 * footer each take at most one slot.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.HeaderFooterRecyclerViewAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RecyclerView;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DimensionUtils;

public class RecycleListView extends RecyclerView implements IOccasioCompatible {

    public static final String TAG = "RecycleListView";

    private final RecycleListViewProperties properties;
    private final CollectionAdapter mCollectionAdapter;

    /**
     * Package-private, so it is built through RecycleListViewProperties.initBaseView. The header
     * and footer are initialised with this view as their parent before the adapter takes them as
     * final fields.
     */
    RecycleListView(Parent parent, RecycleListViewProperties properties) {
        super(parent, properties);
        this.properties = properties;

        final androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure makes the layout manager size the list from its children instead of needing
        // fixed dimensions.
        layoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(layoutManager);

        // A null definition means no header, and the adapter then reports zero header items. The
        // cast assumes init returns an IOccasioCompatible object.
        final IOccasioCompatible header = (properties.mHeaderDefinition != null) ? (IOccasioCompatible) properties.mHeaderDefinition.init(this) : null;
        final IOccasioCompatible footer = (properties.mFooterDefinition != null) ? (IOccasioCompatible) properties.mFooterDefinition.init(this) : null;

        this.mCollectionAdapter = new CollectionAdapter(this, header, footer, properties.mGroups);
        setAdapter(mCollectionAdapter);

        // groupsObserver is a field initialiser, so it is already set when the constructor body
        // gets here. It is registered only after the adapter exists, because each update calls
        // reload on that adapter.
        properties.mGroups.getUpdateManager().addObserver(groupsObserver);
    }

    /**
     * Any change to the group collection rebinds the whole list rather than individual rows.
     */
    private final Observer groupsObserver = new Observer() {
        @Override
        public void update() {
            reload();
        }
    };
    /**
     * notifyDataSetChanged queries the counts again and rebinds every visible row, including the
     * header and footer, without item change animations.
     */
    public void reload() {
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    public RecycleListViewProperties getProperties() {
        return properties;
    }

    /**
     * Supplies HeaderFooterRecyclerViewAdapter with separate counts and create and bind hooks for
     * the header, content and footer slots.
     */
    private static class CollectionAdapter
            extends HeaderFooterRecyclerViewAdapter<CollectionAdapter.ItemViewHolder, CollectionAdapter.HeaderViewHolder, CollectionAdapter.FooterViewHolder> {

        /**
         * The list view itself; each new group row is initialised with it as its parent.
         */
        private final Parent parent;
        private final IOccasioCompatible mHeader;
        private final IOccasioCompatible mFooter;
        private final RecyclingReplicatableCollection<RecycleListGroupProperties> mGroups;

        @Override
        protected int getHeaderItemCount() {
            // At most one header row; zero when no header definition was given.
            return mHeader == null ? 0 : 1;
        }

        @Override
        protected int getFooterItemCount() {
            return mFooter == null ? 0 : 1;
        }

        @Override
        protected int getContentItemCount() {
            // The count and view types come straight from the group collection, so each content
            // row is one group.
            return mGroups.getNumberOfItems();
        }

        @Override
        public int getContentItemViewType(int position) {
            return mGroups.getItemViewType(position);
        }

        private CollectionAdapter(Parent parent, IOccasioCompatible header, IOccasioCompatible footer, RecyclingReplicatableCollection<RecycleListGroupProperties> mGroups) {
            this.parent = parent;
            this.mHeader = header;
            this.mFooter = footer;
            this.mGroups = mGroups;
        }

        /**
         * The header and footer views are fixed when they are created, so binding has nothing to
         * update.
         */
        @Override
        protected void onBindHeaderItemViewHolder(HeaderViewHolder holder, int headerPosition) { }

        @Override
        protected void onBindFooterItemViewHolder(FooterViewHolder holder, int footerPosition) { }

        @Override
        protected void onBindContentItemViewHolder(ItemViewHolder holder, int contentPosition) {
            // Binding is handed to the collection, which gets the replicated holder kept in the
            // row together with the content position.
            mGroups.initViewHolderAtIndex(holder.getReplicatableObjectViewHolder(), contentPosition);
        }

        @Override
        protected HeaderViewHolder onCreateHeaderItemViewHolder(ViewGroup parent) {
            // Wraps the single header view in a row that is full width and as tall as its content.
            final FrameLayout headerHolder = new FrameLayout(parent.getContext());
            headerHolder.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            headerHolder.addView(mHeader.getAsAndroidView());
            return new HeaderViewHolder(headerHolder);
        }

        @Override
        protected FooterViewHolder onCreateFooterItemViewHolder(ViewGroup parent) {
            final FrameLayout footerHolder = new FrameLayout(parent.getContext());
            footerHolder.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            footerHolder.addView(mFooter.getAsAndroidView());
            // A top padding of 28dp, converted to pixels for the screen density, separates the
            // footer from the rows above it.
            footerHolder.setPadding(0, DimensionUtils.dpToPx(28.0F), 0, 0);

            return new FooterViewHolder(footerHolder);
        }

        @Override
        protected ItemViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType, Integer viewTypeToReplicate) {
            final ReplicatableObject.ViewHolder<RecycleListGroupProperties> replicatedViewHolder;
            // A non-null viewTypeToReplicate selects the two-argument overload, which receives it
            // together with the content view type; otherwise only the content type is passed.
            if (viewTypeToReplicate != null) {
                replicatedViewHolder = mGroups.createViewHolderForType(contentViewType, viewTypeToReplicate);
            } else {
                replicatedViewHolder = mGroups.createViewHolderForType(contentViewType);
            }
            // Each new row gets its own RecycleListGroup, built from the replicated holder's
            // properties with the list as its parent.
            final RecycleListGroup group = replicatedViewHolder.properties().init(this.parent);
            return new ItemViewHolder(group, replicatedViewHolder);
        }

        protected static class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            private HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        protected static class FooterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            private FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        protected static class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            /**
             * Kept so that binding can hand this row's replicated holder back to the collection.
             */
            private final ReplicatableObject.ViewHolder<RecycleListGroupProperties> replicatableObjectViewHolder;

            private ItemViewHolder(RecycleListGroup itemView, ReplicatableObject.ViewHolder<RecycleListGroupProperties> replicatableObjectViewHolder) {
                super(itemView);
                this.replicatableObjectViewHolder = replicatableObjectViewHolder;
            }

            public ReplicatableObject.ViewHolder<RecycleListGroupProperties> getReplicatableObjectViewHolder() {
                return replicatableObjectViewHolder;
            }
        }
    }
}
