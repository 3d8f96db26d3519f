/*
 * A list cell whose body is any view built from the definition's first child, placed into the
 * cell_content frame of a custom layout. On top of the base checkmark handling, it reacts to the
 * accessory mode a second time to reserve right padding for the disclosure style.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import android.view.View;
import android.widget.FrameLayout;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.utils.DimensionUtils;

public class CustomRecyclerViewCell extends RecyclerListCell {

    public static final String TAG = "CustomRecyclerViewCell";

    public CustomRecyclerViewCell(Parent parent, CustomRecyclerViewCellProperties properties) {
        super(parent, properties, ViewResourceIds.recycler_custom_cell_v);

        apply(properties.mAccessoryMode, new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode accessoryMode) {
                // Disclosure mode sets the right padding to a fixed 10dp. Other modes pass the
                // view's current padding values.
                if (accessoryMode == AccessoryMode.Disclosure) {
                    int disclosureIndicatorSpace = DimensionUtils.dp(10);
                    setPadding(getPaddingLeft(), getPaddingTop(), disclosureIndicatorSpace, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
                }
            }
        });

        // The content view is built with the cell's parent, not the cell, and then added to the
        // frame; the cast assumes the built object is an Android View.
        View child = (View) properties.mContentViewConstructor.init(parent);
        // The layout must contain a FrameLayout with this id.
        FrameLayout frameLayout = (FrameLayout) findViewById(IdResources.cell_content);
        frameLayout.addView(child);
    }
}
