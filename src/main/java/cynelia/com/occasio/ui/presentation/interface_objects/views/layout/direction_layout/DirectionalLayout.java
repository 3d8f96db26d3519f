/*
 * Keeps a linear layout's child views in step with the container items in its properties'
 * replicated children collection. The constructor registers one observer on the children
 * collection and another on the properties' scroll-to-top signal, then builds the children once.
 * Each rebuild reuses existing child views matched by their properties object, creates the missing
 * ones, skips items that are not visible, and removes views that no longer match. Visibility
 * dependencies found during a rebuild get the same observer, so a change to any of them re-runs
 * the rebuild.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Layout is a view that will automatically display layout of items in a certain order.
 */
public class DirectionalLayout extends LinearLayout implements IOccasioCompatible {

    public static final String TAG = "DirectionalLayout";

    private final DirectionalLayoutProperties properties;

    /**
     * Reruns the full child rebuild whenever the children collection or any visibility dependency
     * read in an earlier rebuild notifies it.
     */
    private final Observer observer = new Observer() {
        @Override protected void update() {
            updateChildren(DirectionalLayout.this);
        }

    };

    /**
     * Scrolls only the direct Android parent, which in the scrolling setup built by the properties
     * is the scroll view holding this layout.
     */
    private final Observer mScrollToTop = new Observer() {
        @Override
        protected void update() {
            ViewParent parent = DirectionalLayout.this.getParent();
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView) {
                // Scroll the view
                ((View) parent).scrollTo(0, 0);
            } else {
                Logger.logError("`scrollToTop` called on a non-scrolling view.");
            }
        }
    };

    public DirectionalLayout(final Parent parent, final DirectionalLayoutProperties properties) {
        super(parent, properties);
        this.properties = properties;
        // Both observers are registered before the first rebuild, so the visibility dependencies
        // it reads are attached to a live observer.
        properties.mChildren.getUpdateManager().addObserver(observer);
        properties.mScrollToTop.getUpdateManager().addObserver(mScrollToTop);

        addChildren();
    }

    static void updateChildren(DirectionalLayout layout) {
        layout.addChildren();
    }

    private void addChildren()
    {
        // Indexes current children by their properties, which assumes every child is a
        // DirectionalLayoutContainerView. Entries still here after the loop are the views to
        // remove.
        Map<DirectionalLayoutContainerViewProperties, DirectionalLayoutContainerView> childrenPropToView = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            DirectionalLayoutContainerView containerView = ((DirectionalLayoutContainerView) getChildAt(i));
            childrenPropToView.put(containerView.getProperties(), containerView);
        }
        // Android returns -1 when no baseline child is set. Clamping it to 0 keeps the insert
        // offset from going negative.
        int baselineAlignedChild = getBaselineAlignedChildIndex();
        if (baselineAlignedChild < 0) {
            baselineAlignedChild = 0;
        }
        for (int i = 0; i < properties.mChildren.getNumberOfItems(); i++) {
            DirectionalLayoutContainerViewProperties containerProperties = (DirectionalLayoutContainerViewProperties) properties.mChildren.viewHolderAtIndex(i).properties();

            // Check if the view is visible, and observe whatever that depends on
            UpdatableSet list = new UpdatableSet();
            // An item counts as visible unless its visible property is present and false. Every
            // updatable read while deciding this is collected in the list.
            boolean visible = Property.isTrueOrMissing(containerProperties.getVisible(), list);
            Iterator<UpdatingType> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().getUpdateManager().addObserver(observer);
            }

            if (visible) {
                DirectionalLayoutContainerView containerView = childrenPropToView.get(containerProperties);
                if (containerView == null) {
                    // A view is created only when no existing child was built from these
                    // properties, so existing views and their state are reused.
                    containerView = (DirectionalLayoutContainerView) containerProperties.init(this);
                }
                // Removing the entry marks it as kept, so the final pass does not remove it.
                childrenPropToView.remove(containerProperties);
                if (null != containerView) {
                    // If it is already a child of this layout, it stays where it is
                    final ViewParent parent = containerView.getParent();
                    if (parent != this) {
                        // Android's addView throws if the view already has a parent, so a view
                        // attached to another group is detached first.
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(containerView);
                        }
                        // Inserts at the collection index, offset by the baseline child and capped
                        // at the current child count; e.g. offset 0 and item 2 goes to position 2.
                        addView(containerView, Math.min(baselineAlignedChild + i, getChildCount()));
                    }
                }
            }
        }
        // Removes views for items that are now invisible or have left the collection.
        for (View gone : childrenPropToView.values()) {
            removeView(gone);
        }
    }

}
