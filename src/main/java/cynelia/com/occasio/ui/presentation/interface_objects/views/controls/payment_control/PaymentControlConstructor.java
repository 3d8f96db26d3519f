/*
 * Definition for the payment control: each init call builds a new PaymentControlProperties,
 * passing the view definition, variable scope container and object properties through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class PaymentControlConstructor implements ObjectConstructor.Definition {
    /**
     * Type name held as a public constant; init itself does not read it.
     */
    public static final String TYPE = "payment_control";

    @Override
    public PaymentControlProperties init(
        ViewObjectDefinition viewObjectDefinition,
        VariableScopeContainer variableScopeContainer,
        IObjectProperties iObjectProperties
    ) {
        return new PaymentControlProperties(viewObjectDefinition, variableScopeContainer, iObjectProperties);
    }
}
