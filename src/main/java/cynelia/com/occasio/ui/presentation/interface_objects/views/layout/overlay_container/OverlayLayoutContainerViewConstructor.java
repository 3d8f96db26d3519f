/*
 * Maps the overlay container type name to its properties. `init` only wraps the definition, parent
 * scope and parent properties in an OverlayLayoutContainerViewProperties, which later creates the
 * view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class OverlayLayoutContainerViewConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "overlay_layout_container_view";

    @Override
    public OverlayLayoutContainerViewProperties init(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        return new OverlayLayoutContainerViewProperties(definition, parentScope, parentProperties);
    }

}
