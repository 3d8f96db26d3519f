/*
 * Compares two possibly null arguments for equality without failing on their values. Two nulls are
 * equal and a single null is unequal; otherwise the left value's equals decides.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Equals implements Function {

    public static final String TYPE = "equalTo";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) throws UnexpectedArgumentIndex {

        // getOptional lets null values be compared instead of throwing, while a missing index
        // still throws UnexpectedArgumentIndex.
        Type.Any leftSide = argValues.getOptional(0);
        Type.Any rightSide = argValues.getOptional(1);
        if (leftSide == null && rightSide == null) {
            return new Bool(true);
        } else if (leftSide == null || rightSide == null) {
            return new Bool(false);
        }
        // Any exception thrown by equals counts as not equal rather than escaping.
        try {
            return new Bool(leftSide.equals(rightSide));
        } catch (Exception e) {
            return new Bool(false);
        }
    }
}
