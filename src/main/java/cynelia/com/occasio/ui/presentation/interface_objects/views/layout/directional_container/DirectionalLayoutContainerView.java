package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

// This class allows an element to appear in a fixed location in a vertical/horizontal chain with either a fixed size OR weight.
public class DirectionalLayoutContainerView extends FrameLayout {

    /**
     * Kept as the concrete subtype so getProperties can return it without a cast.
     */
    private final DirectionalLayoutContainerViewProperties properties;

    /**
     * The same properties object is passed to the base class and stored here; both refer to one
     * instance.
     */
    public DirectionalLayoutContainerView(Parent parent, DirectionalLayoutContainerViewProperties properties) {
        super(parent, properties);

        this.properties = properties;

    }

    @Override
    public DirectionalLayoutContainerViewProperties getProperties() {
        return properties;
    }
}
