/*
 * Script function that rounds a number, optionally by a named rounding mode. The mode's text is
 * parsed into a DecimalRounding, which rounds the value as a double. The result is returned as a
 * new Number.
 */
package cynelia.com.occasio.scream.functions.mathematics;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DecimalRounding;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Round implements Function {

    public final static String TYPE = "round";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) throws UnexpectedArgumentIndex {
        BaseNumber value = (BaseNumber) arguments.get(0);
        // The rounding mode is read only when exactly two arguments are given. With one argument,
        // or any other count, the mode is null.
        Enumeration roundingType = (Enumeration) (arguments.getArgsCount() == 2 ?
                arguments.getOptional(1) :
                null);
        // A missing mode passes null to parse, so the choice of default rounding is left to
        // DecimalRounding.
        DecimalRounding decimalRoundingFunction = DecimalRounding.Companion.parse(
                roundingType != null ?
                        roundingType.getText() :
                        null
        );
        // The result is always a plain Number, even if the input was another BaseNumber kind.
        return new cynelia.com.occasio.io.types.data.individual.Number(
                decimalRoundingFunction.round(value.doubleValue())
        );
    }
}
