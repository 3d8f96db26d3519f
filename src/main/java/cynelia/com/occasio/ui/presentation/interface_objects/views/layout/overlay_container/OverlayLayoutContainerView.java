/*
 * A frame holding one layer of an overlay layout. It keeps its properties object for lookup and
 * sets itself to fill its parent in both directions as soon as it is built.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

public class OverlayLayoutContainerView extends FrameLayout {
    /**
     * The simple name has 26 characters, so the first 23 are kept. A class name shorter than 23
     * would make substring throw.
     */
    public static final String TAG = OverlayLayoutContainerView.class.getSimpleName().substring(0, 23);

    private final OverlayLayoutContainerViewProperties properties;

    protected OverlayLayoutContainerView(Parent parent, OverlayLayoutContainerViewProperties properties) {
        super(parent, properties);

        this.properties = properties;

        // Set layout params to MATCH_PARENT, MATCH_PARENT.

        setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public OverlayLayoutContainerViewProperties getProperties() {
        return properties;
    }
}
