/*
 * Properties for one overlay layer that add nothing beyond the shared layout container properties.
 * Their only job is to create an OverlayLayoutContainerView bound to this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class OverlayLayoutContainerViewProperties extends LayoutContainerViewProperties<OverlayLayoutContainerView> {


    public OverlayLayoutContainerViewProperties(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        super(definition, parentScope, parentProperties);
    }

    @Override
    public OverlayLayoutContainerView initLayoutContainerView(Parent parent) {
        // The view keeps this object, which OverlayLayoutView uses as the map key to find and
        // reuse the same view.
        return new OverlayLayoutContainerView(parent, this);
    }
}
