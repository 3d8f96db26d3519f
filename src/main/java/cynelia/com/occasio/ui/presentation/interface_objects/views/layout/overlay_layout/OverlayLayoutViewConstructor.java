/*
 * Maps the overlay layout type name to its properties. `init` wraps the definition, parent scope
 * and parent properties in an OverlayLayoutViewProperties, which builds the layer collection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class OverlayLayoutViewConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "overlay_layout_view";

    @Override
    public OverlayLayoutViewProperties init(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        return new OverlayLayoutViewProperties(definition, parentScope, parentProperties);
    }

}
