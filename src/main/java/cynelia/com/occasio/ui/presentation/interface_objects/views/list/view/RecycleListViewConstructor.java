/*
 * Turns a definition of type "table" into RecycleListViewProperties; init just forwards the
 * definition, scope and parent properties to that constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class RecycleListViewConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "table";

    @Override
    public RecycleListViewProperties init(ViewObjectDefinition objectDefinition, VariableScopeContainer scopeContainer, IObjectProperties parentProperties) {
        return new RecycleListViewProperties(objectDefinition, scopeContainer, parentProperties);
    }

}
