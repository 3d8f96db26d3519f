/*
 * Divides the first argument by a Number through that argument's own divideBy, so any
 * Type.Multipliable can be divided and it decides the result. Both arguments are read through get,
 * so a null or missing one throws UnexpectedArgumentNull or UnexpectedArgumentIndex.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Divide implements Function {

    public static final String TYPE = "divide";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Multipliable execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) {

        // The first argument is cast unchecked to Type.Multipliable, so a wrong type fails here.
        Type.Multipliable multipliable = argValues.get(0);
        // The divisor is read after the dividend, so a bad first argument fails before the second
        // node is evaluated.
        return multipliable.divideBy(argValues.<Number>get(1));
    }
}
