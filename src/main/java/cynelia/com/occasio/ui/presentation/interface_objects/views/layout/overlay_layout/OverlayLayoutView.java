/*
 * Stacks the visible layers of a replicated collection inside one frame and keeps the frame in
 * step with that collection. `addChildren` runs once from the constructor and again whenever the
 * shared observer fires. The observer fires on changes to the collection or to any value a layer's
 * visibility was read from. Each run reconciles rather than rebuilds: existing children are
 * indexed by their properties object, and each visible layer reuses or creates a view. Any view
 * left unclaimed is removed.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.HashMap;
import java.util.Map;

public class OverlayLayoutView extends FrameLayout implements IOccasioCompatible {

    public static final String TAG = OverlayLayoutView.class.getSimpleName();

    private final OverlayLayoutViewProperties properties;

    /**
     * One observer serves the collection and every visibility source, so a change in any of them
     * triggers a full reconcile.
     */
    private final Observer observer = new Observer() {
        @Override
        protected void update() {
            addChildren();
        }

    };

    OverlayLayoutView(Parent parent, OverlayLayoutViewProperties properties) {
        super(parent, properties);

        this.properties = properties;

        properties.layoutChildren.getUpdateManager().addObserver(observer);

        addChildren();
    }

    public void addChildren() {
        Map<OverlayLayoutContainerViewProperties, OverlayLayoutContainerView> existingChildren = new HashMap<>();

        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds only while addChildren is the sole code adding children; any other
            // view type here throws ClassCastException.
            OverlayLayoutContainerView child = (OverlayLayoutContainerView) getChildAt(i);
            existingChildren.put(child.getProperties(), child);
        }

        for (int i = 0; i < properties.layoutChildren.getNumberOfItems(); i++) {
            OverlayLayoutContainerViewProperties layoutChildProperties = (OverlayLayoutContainerViewProperties) properties.layoutChildren.viewHolderAtIndex(i).properties();

            // Add all visible objects from the array.
            UpdatableSet updatableSet = new UpdatableSet();
            // A missing visibility counts as visible. The set collects whatever this check read,
            // so those sources can notify the observer below.
            boolean aVisible = Property.isTrueOrMissing(layoutChildProperties.getVisible(), updatableSet);
            for (UpdatingType updatingType : updatableSet) {
                updatingType.getUpdateManager().addObserver(observer);
            }

            if (aVisible) {
                // Reuse the existing view if there is one, so it is not removed below.

                OverlayLayoutContainerView layoutContainerView = existingChildren.get(layoutChildProperties);
                if (layoutContainerView == null) {
                    layoutContainerView = (OverlayLayoutContainerView) layoutChildProperties.init(this);
                }

                // Removing the entry claims the view, so the cleanup loop at the end leaves it in
                // place.
                existingChildren.remove(layoutChildProperties);

                ViewParent containerParent = layoutContainerView.getParent();
                // A view already in this frame stays where it is, even if its index has shifted. A
                // view still under another parent is detached first, because Android refuses to
                // add a view that already has a parent.
                if (containerParent != this) {
                    if (containerParent instanceof ViewGroup) {
                        ((ViewGroup) containerParent).removeView(layoutContainerView);
                    }
                    // The collection index, capped at the child count, is used as the position, so
                    // item order sets the stacking order.
                    addView(layoutContainerView, Math.min(i, getChildCount()));
                }

            }
        }

        // Visible children have been added; the outdated children that are left get removed.

        for (View view : existingChildren.values()) {
            // What remains are views whose layer became invisible or left the collection.
            removeView(view);
        }
    }
}
