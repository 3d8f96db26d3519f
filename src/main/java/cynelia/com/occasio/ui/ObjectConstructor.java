/*
 * Interfaces for building IObjectProperties: an outside Definition that works from a
 * ViewObjectDefinition, objects that build their own, and self-building objects that also carry a
 * replication definition.
 */
package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public interface ObjectConstructor {
    /**
     * Builds object properties from a view definition within a variable scope.
     */
    interface Definition {
        IObjectProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties);
    }

    /**
     * Object that builds its own properties, given a scope and properties.
     */
    interface IDefined {
        /**
         * Same as Definition.init without the ViewObjectDefinition parameter.
         */
        IObjectProperties init(VariableScopeContainer variableScopeContainer, IObjectProperties iObjectProperties);
    }

    /**
     * Defined object that also exposes its replication definition.
     */
    interface IReplicatable extends IDefined {
        ReplicatableDefinition getReplication();
    }
}
