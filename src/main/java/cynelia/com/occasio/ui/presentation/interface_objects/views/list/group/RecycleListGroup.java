/*
 * Shows one section of a list: an optional header title, a vertical RecyclerView of cells, and an
 * optional footer. Cells come from the properties' recycling collection, and the adapter creates
 * each cell view from the properties that the collection hands out for a view type, then binds it
 * by position. Any update to that collection makes the adapter rebind everything. A swipe asks for
 * confirmation before the record is removed, and a drag changes the record collection only once it
 * is released; both then fire a named action on the parent list view. canMove and canSwipe allow
 * only cells backed by an editable record collection whose properties permit it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ManyReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.RecyclerGroupAdapterViewHolder;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper.ItemTouchHelperAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper.SimpleItemTouchHelperCallback;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import dialogs.DialogPresenter;

public class RecycleListGroup extends LinearLayout implements IObject {

	public static final String TAG = "RecycleListGroup";

	private final RecycleListGroupProperties properties;

	private final RecyclerGroupAdapter mRecyclerGroupAdapter;

	/**
	 * Any change reported by the cell collection triggers a full rebind rather than per-item
	 * notifications; the observer is registered in the constructor.
	 */
	private final Observer mCellsObserver = new Observer() {
		@Override
		public void update() {
			mRecyclerGroupAdapter.notifyDataSetChanged();
		}
	};

	RecycleListGroup(final Parent parent, RecycleListGroupProperties properties) {
		super(parent, properties);
		this.properties = properties;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setOrientation(VERTICAL);

		// Inflates the layout into this view; the header, footer and cell holder views below are
		// looked up from that layout.
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		inflater.inflate(ViewResourceIds.recycler_list_v, this, true);

		final TextView sectionTv = (TextView) findViewById(IdResources.section_title_tv);
		// The header is shown only for a non-empty title; a property without a value becomes "" in
		// getHeaderTitle and so also hides it.
		this.apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer applierContainer, final IUpdatables updatables) {
				String title = getHeaderTitle(updatables);
				if (!TextUtils.isEmpty(title)) {
					sectionTv.setVisibility(View.VISIBLE);
					sectionTv.setText(title);
					// The colour is read from the parent's properties, so the parent is cast to
					// RecycleListView here; the footer below uses the same header colour.
					sectionTv.setTextColor(((RecycleListView)getParentHelper().getParent()).getProperties().getHeaderColour(updatables));
				} else {
					sectionTv.setVisibility(View.GONE);
				}
			}
		});
		final TextView footerTxtView = (TextView) findViewById(IdResources.table_group_footer_txt);
		this.apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, final IUpdatables updatables) {
				String title = getFooterTitle(updatables);
				if (!TextUtils.isEmpty(title)) {
					footerTxtView.setVisibility(View.VISIBLE);
					footerTxtView.setText(title);
					footerTxtView.setTextColor(((RecycleListView)getParentHelper().getParent()).getProperties().getHeaderColour(updatables));
				} else {
					footerTxtView.setVisibility(View.GONE);
				}
			}
		});

		properties.mCells.getUpdateManager().addObserver(mCellsObserver);

		// The group itself is passed as the cells' parent, and the main activity is the context
		// used for the deletion dialog and its strings.
		mRecyclerGroupAdapter = new RecyclerGroupAdapter(
				this,
				properties.mCells,
				parent.getMainActivity(),
				new RecyclerGroupAdapter.Listener() {
					@Override
					public void onItemDelete() {
						Parent groupParent = getParentHelper().getParent();
						if (groupParent instanceof RecycleListView) {
							RecycleListView recyclerListView = ((RecycleListView)groupParent);
							recyclerListView.getProperties().performAction(recyclerListView, "cell_delete");
						}
					}

					@Override
					public void onItemCancel() {
						mRecyclerGroupAdapter.notifyDataSetChanged();
					}

					@Override
					public void onItemReorder() {
						Parent groupParent = getParentHelper().getParent();
						if (groupParent instanceof RecycleListView) {
							RecycleListView recyclerListView = ((RecycleListView)groupParent);
							recyclerListView.getProperties().performAction(recyclerListView, "cell_reorder");
						}
					}
				}
		);
		RecyclerView collectionCellHolder = (RecyclerView) findViewById(IdResources.collection_cell_holder);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		// Auto-measure lets the wrap-content list size itself to its content inside the vertical
		// layout.
		mLayoutManager.setAutoMeasureEnabled(true);
		collectionCellHolder.setLayoutManager(mLayoutManager);
		collectionCellHolder.setAdapter(mRecyclerGroupAdapter);
	}

	/**
	 * Returns "" when the property has no value, otherwise the string of its Text value; the value
	 * is read twice, once for the check and once for the result.
	 */
	public String getHeaderTitle(IUpdatables updatables) {
		if (properties.mHeaderTitle.getOptionalValue(updatables) == null) {
			return "";
		} else {
			return ((Text) properties.mHeaderTitle.getOptionalValue(updatables)).getText();
		}
	}

	/**
	 * Same rule as getHeaderTitle, applied to the footer property.
	 */
	public String getFooterTitle(IUpdatables updatables) {
		if (properties.mFooterTitle.getOptionalValue(updatables) == null) {
			return "";
		} else {
			return ((Text) properties.mFooterTitle.getOptionalValue(updatables)).getText();
		}
	}

	/**
	 * Bridges the cell collection to RecyclerView and is also the ItemTouchHelperAdapter for swipe
	 * and drag callbacks; positions are adapter positions across the whole collection, turned into
	 * per-object indexes before records change.
	 */
	public static class RecyclerGroupAdapter extends RecyclerView.Adapter
					  implements ItemTouchHelperAdapter {

		private final RecyclingReplicatableCollection<RecyclerListCellProperties<?>> mCells;
		private final Context mContext;
		private final Listener mListener;
		private final Parent parent;

		public RecyclerGroupAdapter(Parent parent, RecyclingReplicatableCollection<RecyclerListCellProperties<?>> properties, Context context, Listener listener) {
			this.parent = parent;
			mCells = properties;
			mContext = context;
			this.mListener = listener;
			mItemTouchHelper = new ItemTouchHelper(new MyTouchHelperCallback(this));
		}

		@Override
		public int getItemCount() {
			return mCells.getNumberOfItems();
		}

		@Override
		public int getItemViewType(int position) {
			// Remembered so that onCreateViewHolder can pass the collection the position the new
			// holder is first needed for.
			this.lastPositionGuess = position;
			return mCells.getItemViewType(position);
		}

		// Position of the last view type lookup, used as a hint when creating the next view holder.
		private Integer lastPositionGuess = null;

		@Override
		public RecyclerGroupAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ReplicatableObject.ViewHolder<RecyclerListCellProperties<?>> mViewHolder;
			// The hint is used once; without a fresh lookup the holder is created from the view
			// type alone.
			if (lastPositionGuess != null) {
				mViewHolder = mCells.createViewHolderForType(viewType, lastPositionGuess);
				lastPositionGuess = null;
			} else {
				mViewHolder = mCells.createViewHolderForType(viewType);
			}
			RecyclerListCellProperties<?> mProperties = mViewHolder.properties();
			// this.parent is the group; the parameter named parent is the RecyclerView and is not
			// used here.
			RecyclerListCell item = (RecyclerListCell)mProperties.init(this.parent);
			return new RecyclerGroupAdapterViewHolder(item, mViewHolder);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			onBindViewHolder((RecyclerGroupAdapterViewHolder)holder, position);
		}

		/**
		 * Rebinds the holder's replicated object to the position, then wires the drag handle only
		 * for reorderable cells of an editable collection.
		 */
		public void onBindViewHolder(final RecyclerGroupAdapterViewHolder holder, final int position) {
			mCells.initViewHolderAtIndex(holder.getReplicatableObjectViewHolder(), position);
			if (getEditableCollection(position) != null && holder.getRecyclerListCell().getProperties().canBeReordered()) {
				holder.getRecyclerListCell().configureHandleView(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the handle starts a drag at once and consumes the event.
						mItemTouchHelper.startDrag(holder);
						return true;
					}
				});
			}
		}

		/**
		 * A position is editable only when its replicated object is a ManyReplicatableObject,
		 * whose user record collection is returned; null marks the position as read-only for the
		 * touch callbacks and persist methods.
		 */
		private UserRecordCollection getEditableCollection(int adapterPosition) {
			ReplicatableObject obj = mCells.replicatableObject(adapterPosition);
			if (obj instanceof ManyReplicatableObject) {
				return ((ManyReplicatableObject) obj).getStaticCollection().getUserRecordCollection();
			} else {
				return null;
			}
		}

		private final ItemTouchHelper mItemTouchHelper;

		@Override
		public void onItemDismiss(final int position) {
			DialogListener.RegisteredDialogListener recoverListener = new DialogListener.RegisteredDialogListener() {
				@Override
				public void onEvent(DialogEvent dialogEvent) {
					super.onEvent(dialogEvent);

					switch (dialogEvent.type) {
						case OK:
							persistDelete(position);
							break;
						case CANCEL:
						case NEUTRAL:
							mListener.onItemCancel();
							notifyDataSetChanged();
							break;
						default:
							break;
					}
				}
			};

			DialogPresenter.show(
					mContext,
					recoverListener,
					null,
					mContext.getString(StringResourceIds.native_objects_tableView_deletionConfirmationDialog_message),
					new DialogAction(mContext.getString(StringResourceIds.native_objects_tableView_deletionConfirmationDialog_options_confirm)),
					new DialogAction(mContext.getString(android.R.string.cancel))
			);
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			notifyItemMoved(fromPosition, toPosition);
			return false;
		}

		/**
		 * Called once per drag with the first source and the last target. Example: for an object
		 * at positions 2 to 6, a drag from 2 to 5 moves collection index 0 to index 3.
		 */
		private void persistItemMove(int fromPosition, int toPosition) {
			if (RecyclerView.NO_POSITION == fromPosition || RecyclerView.NO_POSITION == toPosition) {
				return;
			}
			UserRecordCollection collection = getEditableCollection(fromPosition);
			if (collection == null) {
				return;
			}
			// A drop onto a row of a different replicated object is not persisted; rebinding all
			// rows puts the dragged row back.
			if (mCells.replicatableObject(toPosition) != mCells.replicatableObject(fromPosition)) {
				notifyDataSetChanged();
				return;
			}
			// Adapter positions are converted to indexes within the collection before the move.
			collection.move(collectionIndex(fromPosition), collectionIndex(toPosition));
			mListener.onItemReorder();
		}

		/**
		 * Walks back while the previous position belongs to the same replicated object, so the
		 * result is the offset within that object's run. Example: with the object at positions 3
		 * to 5, position 5 gives 2.
		 */
		private int collectionIndex(int adapterPosition) {
			ReplicatableObject obj = mCells.replicatableObject(adapterPosition);
			int first = adapterPosition;
			while (first > 0 && mCells.replicatableObject(first - 1) == obj) {
				first--;
			}
			return adapterPosition - first;
		}

		private void persistDelete(int position) {
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			UserRecordCollection collection = getEditableCollection(position);
			if (collection == null) {
				return;
			}
			// The adapter position is converted first, since the collection holds only this
			// object's records.
			collection.remove(collectionIndex(position));
			mListener.onItemDelete();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			mItemTouchHelper.attachToRecyclerView(recyclerView);
		}

		private interface Listener {
			void onItemDelete();
			void onItemCancel();
			void onItemReorder();
		}

		private static class MyTouchHelperCallback extends SimpleItemTouchHelperCallback {

			private final RecyclerGroupAdapter adapter;

			public MyTouchHelperCallback(RecyclerGroupAdapter adapter) {
				super(adapter);
				this.adapter = adapter;
			}

			/**
			 * A drag is allowed only for an editable position whose cell allows reordering;
			 * canSwipe applies the same test with deletion.
			 */
			@Override
			public boolean canMove(RecyclerView.ViewHolder viewHolder) {
				int adapterPosition = viewHolder.getAdapterPosition();
				UserRecordCollection collection = adapter.getEditableCollection(adapterPosition);
				if (collection == null) {
					return false;
				}
				return ((RecyclerGroupAdapterViewHolder)viewHolder).getRecyclerListCell().getProperties().canBeReordered();
			}

			@Override
			public boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
				int adapterPosition = viewHolder.getAdapterPosition();
				UserRecordCollection collection = adapter.getEditableCollection(adapterPosition);
				if (collection == null) {
					return false;
				}
				return ((RecyclerGroupAdapterViewHolder)viewHolder).getRecyclerListCell().getProperties().canBeDeleted();
			}

			// A drag in progress, from its start position to its latest target position.
			private static class Move {
				private final int fromPos;
				private int toPos;

				private Move(int from, int to) {
					this.fromPos = from;
					this.toPos = to;
				}

				private void continueMove(int to) {
					this.toPos = to;
				}
			}

			/**
			 * Called repeatedly as the dragged row passes others; the first call keeps the start
			 * position and later calls only update the target. Example: a drag from 1 over 2 and
			 * then 3 ends as Move(1, 3).
			 */
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
				if (move == null) {
					move = new Move(source.getAdapterPosition(), target.getAdapterPosition());
				} else {
					move.continueMove(target.getAdapterPosition());
				}
				return super.onMove(recyclerView, source, target);
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);

				// Idle means the drag or swipe was released; a finished drag is persisted once and
				// cleared so the next drag starts a new Move, and a swipe never creates one
				// because onMove is not called for it.
				if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
					if (move != null) {
						adapter.persistItemMove(move.fromPos, move.toPos);
						move = null;
					}
				}
			}

			private Move move;
		}
	}
}
