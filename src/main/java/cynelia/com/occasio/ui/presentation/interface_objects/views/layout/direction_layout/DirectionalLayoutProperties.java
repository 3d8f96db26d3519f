/*
 * Holds the settings of a horizontal or vertical layout: its orientation, scroll mode, scrollbar
 * visibility, replicated children and a scroll-to-top signal. The orientation comes from the
 * definition's class name. initBaseView builds either a plain DirectionalLayout or a frame that
 * holds a scroll view, which in turn holds the layout. scrollToTop only fires the signal. Every
 * DirectionalLayout built from this object observes that signal and scrolls its own parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.ScrollMode;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Properties of a layout that arranges its children horizontally or vertically,
 * optionally inside a scroll view.
 */
public class DirectionalLayoutProperties extends BaseViewV2Properties implements Scroll.Scrollable {

    /**
     * Items are cast to container view properties by DirectionalLayout when it rebuilds its
     * children.
     */
    final ReplicatableCollection<DirectionalLayoutContainerViewProperties> mChildren;
    /**
     * Carries no value. Only its update manager is used, as a notification channel.
     */
    final UpdatingType mScrollToTop;

    private final int orientation;

    private static final String SCROLL = "scroll";
    private final Property scrollMode;

    private static final String SCROLL_BAR_VISIBILITY = "scroll_indicator_visible";
    private final Property scrollBarVisibility;

    public DirectionalLayoutProperties(final ViewObjectDefinition objectDefinition, final VariableScopeContainer scope, final IObjectProperties superProperties) {
        super(objectDefinition, scope, superProperties);
        // For example, "horizontal_layout_view" gives HORIZONTAL, while "vertical_layout_view" or
        // any other name gives VERTICAL.
        orientation = DirectionalLayoutConstructor.TYPE_HORIZONTAL.equals(objectDefinition.getClassName()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;

        scrollMode = new Property(scope, ScrollMode.CREATOR,
                objectDefinition.getProperties(),
                SCROLL);

        scrollBarVisibility = new Property(scope, Bool.CREATOR,
                objectDefinition.getProperties(),
                SCROLL_BAR_VISIBILITY);

        // This object is passed in as the collection's parent properties.
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(objectDefinition.getChildren()), this);

        // Each instance gets its own manager, so firing the signal reaches only the layouts built
        // from this properties object.
        mScrollToTop = new UpdatingType() {

            private final UpdateManager updateManager = new UpdateManager();

            @Override
            public UpdateManager getUpdateManager() {
                return updateManager;
            }

        };
    }

    @Override
    public View initBaseView(final Parent parent) {

        // Only Never gives an unwrapped layout. Every other scroll mode takes the default branch
        // and wraps the layout in a scroll view.
        switch ((ScrollMode) scrollMode.getValue()) {
            case Never:
                // Straight layout view
                final DirectionalLayout layout = new DirectionalLayout(parent, this);
                // No scroll view is created here, so scrollToTop only scrolls if whatever holds
                // this layout is a ScrollView or HorizontalScrollView. Otherwise it logs an error.
                layout.setOrientation(orientation);
                return layout;
            default:
                // Any other mode scrolls
                // Create a frame layout to host the scroll view holding the layout
                final FrameLayout container = new FrameLayout(parent, this);
                // The frame is passed as the logical parent, but the layout is attached to the
                // scroll view below. That scroll view becomes its Android parent, which is the one
                // the scroll-to-top observer scrolls.
                final DirectionalLayout contained = new DirectionalLayout(container, this);
                contained.setOrientation(orientation);

                // A missing setting means visible. For example, an absent property gives true,
                // while a property set to false gives false.
                final boolean isScrollBarVisible = scrollBarVisibility.getOptionalValue(CoordinateFormat.INSTANCE) == null || ((Bool) scrollBarVisibility.getOptionalValue(CoordinateFormat.INSTANCE)).getValue();

                if (orientation == LinearLayout.HORIZONTAL) {
                    final HorizontalScrollView hScroll = new HorizontalScrollView(container.getContext());
                    // Fill viewport stretches the layout to the viewport when its content is
                    // shorter, so short content still fills the view.
                    hScroll.setFillViewport(true);
                    // Both scrollbars share the same flag, whatever the orientation.
                    hScroll.setHorizontalScrollBarEnabled(isScrollBarVisible);
                    hScroll.setVerticalScrollBarEnabled(isScrollBarVisible);
                    // The scroll view goes into the frame and then holds the layout as its single
                    // child.
                    container.addView(hScroll);
                    hScroll.addView(contained);
                } else {
                    final ScrollView vScroll = new ScrollView(container.getContext());
                    vScroll.setFillViewport(true);
                    vScroll.setVerticalScrollBarEnabled(isScrollBarVisible);
                    vScroll.setHorizontalScrollBarEnabled(isScrollBarVisible);
                    container.addView(vScroll);
                    vScroll.addView(contained);
                }
                return container;
        }
    }

    @Override
    public void scrollToTop() {
        // Notifies the observers registered by each DirectionalLayout built from this object. Each
        // one then scrolls its own parent back to position 0, 0.
        mScrollToTop.getUpdateManager().triggerUpdate();
    }
}
