/*
 * Factory that ReplicatableObjectConstructor.init returns. Each construct call builds a new
 * replicatable object for the given scope and parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Builds the replicatable object of a child definition inside a container's scope.
 */
public interface ReplicatableObjectProperties<P extends IObjectProperties<?>> {
    ReplicatableObject<P> construct(VariableScopeContainer scopeContainer, IObjectProperties<?> parentProperties);
}
