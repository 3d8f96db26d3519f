package cynelia.com.occasio.scream.functions.text;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Converts the entered string into uppercase.
 *
 * Params:
 *
 * The text to convert
 *
 * Returns:
 *
 * A Text object that has all characters in uppercase.
 */

public class Uppercase implements Function{

    public static final String TYPE = "uppercase";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);

    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);

    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        Text text;
        try {
            // get throws this without declaring it.
            if (false) {
                throw (UnexpectedArgumentNull) null;
            }
            text = (Text) arguments.get(0);
        } catch (UnexpectedArgumentNull e) {
            return new Text("");
        }
        // toUpperCase() uses the default locale, so the result can differ by device locale.
        return new Text(text.getText().toUpperCase());
    }
}
