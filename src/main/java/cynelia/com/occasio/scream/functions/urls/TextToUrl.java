package cynelia.com.occasio.scream.functions.urls;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Converts a string into a URL object.
 *
 * Params:
 *
 * The text to convert
 *
 * Returns:
 *
 * A URL object to the path specified by "text".
 */

public class TextToUrl implements Function{

    public static final String TYPE = "textToURL";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);

    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    /**
     * No null handling: an UnexpectedArgumentNull or a non-Text argument propagates to the caller.
     */
    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The raw text goes straight to Url without trimming or validation.
        return new Url(((Text) arguments.get(0)).getText());
    }

}
