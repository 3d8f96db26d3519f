package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Function;

public class JavaScriptFunction {

    private final Function function;

    public JavaScriptFunction(Function function) {

        this.function = function;

    }

    /**
     * Calls with the function itself as 'this' in the shared global scope.
     */
    public JavaScriptValue call(Object... arguments) {

        return JavaScriptValueFactory.create(
                function.call(
                        JavaScriptEnvironment.getInstance().getJSContext(),
                        JavaScriptEnvironment.getInstance().getScope(),
                        function,
                        arguments
                )
        );

    }

    public Function getFunction() {

        return function;

    }

}
