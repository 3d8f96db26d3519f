/*
 * Wraps a Rhino Function so Java code can invoke it in the shared environment's context and global
 * scope, and get the result back as a JavaScriptValue.
 */
package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Function;

public class JavaScriptFunction {

    private final Function function;

    public JavaScriptFunction(Function function) {

        this.function = function;

    }

    /**
     * The function itself is passed as this; the arguments go to Rhino as given.
     */
    public JavaScriptValue call(Object... arguments) {

        JavaScriptValue result = JavaScriptValueFactory.create(
                function.call(
                        JavaScriptEnvironment.getInstance().getJSContext(),
                        JavaScriptEnvironment.getInstance().getScope(),
                        function,
                        arguments
                )
        );

        // Runs the promise reactions the call queued, as Rhino does only after a whole script.
        JavaScriptEnvironment.getInstance().getJSContext().processMicrotasks();

        return result;

    }

    public Function getFunction() {

        return function;

    }

}
