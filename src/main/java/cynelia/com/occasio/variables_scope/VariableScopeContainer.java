/*
 * Hands nodes and properties a VariableScope, and lets a container whose scope can be swapped
 * record that in the caller's updatables; Immutable wraps one fixed scope.
 */
package cynelia.com.occasio.variables_scope;

import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Supplies the variable scope that nodes and properties read their variables from.
 */
public interface VariableScopeContainer {
    /**
     * A container whose scope can change records it in updatables.
     */
    VariableScope getVariableScope(IUpdatables updatables);

    default VariableScope getOptionalValueIgnoringUpdates() {
        // Passes CoordinateFormat.INSTANCE as the updatables in place of one from the caller.
        return getVariableScope(CoordinateFormat.INSTANCE);
    }

    /**
     * Always hands out the same scope, so it records nothing.
     */
    final class Immutable implements VariableScopeContainer {
        private final VariableScope variableScope;

        public Immutable() {
            // A fresh root scope with no parent and no variables.
            this(new VariableScope());
        }

        public Immutable(VariableScope variableScope) {
            this.variableScope = variableScope;
        }

        @Override
        public VariableScope getVariableScope(IUpdatables updatables) {
            return variableScope;
        }
    }
}
