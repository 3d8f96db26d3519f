/*
 * Keeps script callbacks keyed by a value and runs one on demand inside a saved variable scope.
 * The base class holds the map and the scope, and subclasses fix the keys: Generic takes a ready
 * map and makes fireHandler public, Completion stores one function under true, and State stores
 * success under true and error under false. The HTTP bridge builds a State when a request starts
 * and fires it when the result arrives.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class Handlers<Key> {

  private final Map<Key, JavaScriptFunction> handlers;
  protected final VariableScope variableScope;

  private Handlers(VariableScope variableScope) {
    this.variableScope = variableScope;
    this.handlers = new HashMap<>();
  }

  /**
   * The given map is kept by reference, so entries the caller adds to it later are seen by
   * fireHandler.
   */
  private Handlers(VariableScope variableScope, Map<Key, JavaScriptFunction> handlers) {
    this.variableScope = variableScope;
    this.handlers = handlers;
  }

  protected void putHandler(Key key, JavaScriptFunction function) {
    handlers.put(key, function);
  }

  /**
   * A missing or null handler for the key is skipped without error. The scope is pushed before the
   * call and popped after, even if the call throws.
   */
  protected void fireHandler(Key key, JavaScriptValue... values) {
    JavaScriptFunction function = handlers.get(key);
    if (function != null) {
      JavaScriptEnvironment.getInstance().addVariableScope(variableScope);
      try {
        // Arguments keep their order after conversion; calling with no values invokes the function
        // with an empty array.
        Object[] javaScriptParameters = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
          JavaScriptValue param = values[i];
          javaScriptParameters[i] = param.asJavaScriptValue();
        }
        function.call(javaScriptParameters);
      } finally {
        JavaScriptEnvironment.getInstance().removeVariableScope(variableScope);
      }
    }
  }

  public static class Generic<Key> extends Handlers<Key> {

    public Generic(VariableScope variableScope, Map<Key, JavaScriptFunction> handlers) {
      super(variableScope, handlers);
    }

    @Override
    public void fireHandler(Key key, JavaScriptValue... values) {
      super.fireHandler(key, values);
    }
  }

  public static class Completion extends Handlers<Boolean> {

    /**
     * The single key is fixed, so finish always fires the function given to the constructor.
     */
    private static final boolean KEY = true;


    public Completion(VariableScope variableScope, JavaScriptFunction function) {
      super(variableScope);
      putHandler(KEY, function);
    }

    public void finish(JavaScriptValue... values) {
      fireHandler(KEY, values);
    }
  }

  public static class State extends Handlers<Boolean> {

    /**
     * Boolean keys let success and error share one map; a null handler is still stored but is
     * skipped when fired.
     */
    private static final boolean SUCCESS = true;
    private static final boolean ERROR = false;

    public State(VariableScope variableScope, JavaScriptFunction successHandler, JavaScriptFunction errorHandler) {
      super(variableScope);
      putHandler(SUCCESS, successHandler);
      putHandler(ERROR, errorHandler);
    }

    public void error(JavaScriptValue... values) {
      fireHandler(ERROR, values);
    }

    public void success(JavaScriptValue... values) {
      fireHandler(SUCCESS, values);
    }
  }

}
