/*
 * Builds a list row view from a layout resource and keeps it in step with its properties through
 * appliers. The constructor sizes the row and inflates the given layout into it. It then registers
 * appliers that set the click listener from whether the "select" action can run, show or hide the
 * checkmark from the accessory mode, and show the reorder handle from the list's editing flag and
 * the row's allow_reorder value. It reaches the list's properties by walking from its parent group
 * up to the list view, so the parent must be a RecycleListGroup inside a RecycleListView.
 * Subclasses pass their own layout and register more appliers after the super call.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cynelia.com.occasio.ColorResources;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;

public abstract class RecyclerListCell extends RelativeLayout implements IOccasioCompatible {

    public static final String TAG = "RecyclerListCell";

    public RecyclerListCell(final Parent parent, final RecyclerListCellProperties<?> properties, int layout) {
        super(parent, properties);
        this.properties = properties;

        // Fills the parent's width and fixes the height at 60dp, converted to pixels by
        // DimensionUtils.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp(60)));
        setBackgroundResource(ColorResources.white);

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Attaching to this cell puts the layout's views directly inside it; the layout must
        // contain the checkmark and handle ids used below, or the findViewById calls return null.
        inflater.inflate(layout, this, true);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                if (properties.clickable(RecyclerListCell.this, updatables)) {
                    setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View view) {
                            properties.onClick(RecyclerListCell.this);
                        }
                    });
                } else {
                    setOnClickListener(null);
                    // In Android, clearing the listener does not reset clickability, so it is
                    // turned off explicitly to stop the row reacting to taps.
                    setClickable(false);
                }
            }
        });

        apply(properties.mAccessoryMode, new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode accessoryMode) {
                // Any other mode, including a missing value, hides the checkmark.
                if (accessoryMode == AccessoryMode.Checkmark) {
                    findViewById(IdResources.checkmark).setVisibility(VISIBLE);
                } else {
                    findViewById(IdResources.checkmark).setVisibility(GONE);
                }
            }
        });

        // Assigned before the appliers that use it are registered.
        handleView = (ImageView) findViewById(IdResources.handle);
        // Both casts fail with ClassCastException if the cell is not placed in a group that
        // belongs to a list view.
        RecycleListView listView = (RecycleListView) ((RecycleListGroup) parent).getParentHelper().getParent();
        apply(listView.getProperties().isEditing(), new SingleApplier<Bool>() {
            @Override
            public void apply(Bool isEditing) {
                if (isEditing != null && isEditing.getValue()) {
                    handleView.setVisibility(VISIBLE);
                } else {
                    handleView.setVisibility(GONE);
                }
            }
        });

        // The reorder handle is only shown while editing and when the cell allows reordering
        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Bool isEditing = (Bool) ((RecycleListView) ((RecycleListGroup) parent).getParentHelper().getParent()).getProperties().isEditing().getOptionalValue(updatables);
                if (isEditing != null && isEditing.getValue()) {
                    Bool allowsReorder = (Bool) properties.mAllowReorder.getOptionalValue(updatables);
                    if (allowsReorder != null &&allowsReorder.getValue()) handleView.setVisibility(View.VISIBLE);
                    else handleView.setVisibility(GONE);
                }
                else handleView.setVisibility(GONE);

            }
        });
    }

    /**
     * Hands the caller's touch listener to the reorder handle.
     */
    public void configureHandleView(OnTouchListener onTouchListener) {
        handleView.setOnTouchListener(onTouchListener);
    }

    private final ImageView handleView;

    @Override
    public RecyclerListCellProperties<?> getProperties() {
        return properties;
    }
    private final RecyclerListCellProperties<?> properties;
}
