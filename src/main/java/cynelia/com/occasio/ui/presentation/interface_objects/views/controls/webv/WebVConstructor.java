/*
 * Builds the WebVProperties for a view definition by passing the raw definition, the variable
 * scope container and the object properties straight to its constructor; TYPE holds the string
 * "web".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class WebVConstructor implements ObjectConstructor.Definition {
    public static final String TYPE = "web";
    @Override
    public WebVProperties init(ViewObjectDefinition raw, VariableScopeContainer vs, IObjectProperties properties) {
        return new WebVProperties(raw, vs, properties);
    }
}
