/*
 * Adds up the integer values of all Number arguments and of Number elements inside immutable
 * collections, and returns the total as a new Number. Other argument kinds contribute nothing and
 * are logged at verbose level. Non-number collection elements are skipped without a log.
 * Activation adds this instance to the function registry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.general;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public class Sum implements Function {

    public static final String TAG = "Sum";
    public static final String TYPE = "sum";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables parent) {

        // Each value enters through intValue(), so the total is an int. An empty argument list
        // returns Number(0), and totals past the int range wrap around.
        int toReturn = 0;

        for (Type.Any arg : arguments) {
            if (arg instanceof Number) {
                toReturn += ((Number)arg).intValue();
            } else if (arg instanceof ImmutableCollection) {
                ImmutableCollection screamArray = (ImmutableCollection)arg;
                // Collection elements are summed into this subtotal, which is then added once. For
                // example, the arguments 2 and a collection holding 3, a text and 4 give 2 + 7 =
                // 9.
                int screamArrayQuantity = 0;
                for (Type.Any individual : (List<Type.Any>) screamArray.getValues()) {
                    if (individual instanceof Number) {
                        screamArrayQuantity = screamArrayQuantity + ((Number)individual).intValue();
                    }
                }
                toReturn += screamArrayQuantity;
            } else {
                // Unhandled argument kinds are only logged and skipped, so they leave the total
                // unchanged.
                Log.v(TAG, "else in SUM, TODO");
            }
        }
        return new Number(toReturn);
    }

}
