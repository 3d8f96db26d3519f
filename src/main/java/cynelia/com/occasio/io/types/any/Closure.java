/*
 * Represents a callable function value: a body definition, the variables captured where it was
 * created, and its parameter names. Each call copies the captured variables and binds the
 * arguments by position to the parameter names. It then builds a scope from the caller's scope and
 * these bindings, and constructs and evaluates a fresh node from the body. writeToParcel and the
 * CREATOR keep the same field order: captured bundle, parameter name array, body.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import ObjectDescribers.ContentsDescriber;

import ParcelTools.ParcelHelper;

import java.util.HashMap;
import java.util.Map;

public class Closure implements Type.Any, Callable {
  private final Node.Definition body;
  /**
   * A raw map from variable name to Type.Any; writeToParcel casts keys to String and values to
   * Type.Any, so any other contents fail with ClassCastException there.
   */
  private final Map captured;
  private final String[] parameterNames;

  public Closure(final Map captured, final String[] parameterNames, final Node.Definition body) {
    this.captured = captured;
    this.parameterNames = parameterNames;
    this.body = body;
  }

  @Override
  public JavaScriptValue createJavaScriptValue() {
    // A closure has no JavaScript form, so it yields null.
    return null;
  }

  @Override
  public void activateFunction() {
  }

  @Override
  public final Type.Any execute(final IFunctionArguments arguments, final VariableScope scope, final IUpdatables updatables) throws UnexpectedArgumentIndex {
    // Copying keeps calls from changing the captured map, and a parameter with the same name as a
    // captured variable replaces it for this call only.
    final HashMap<String, Type.Any> bindings = new HashMap(this.captured);
    // A null name array counts as no parameters; createStringArray returns null when null was
    // written, so a read-back closure can have one.
    final int numberOfParameters = (this.parameterNames == null) ? 0 : this.parameterNames.length;
    for (int i = 0; i < numberOfParameters; ++i) {
      // The i-th name gets whatever getOptional(i) yields, and arguments beyond the parameter
      // count are not bound.
      bindings.put(this.parameterNames[i], arguments.getOptional(i));
    }
    final VariableScope functionScope = new VariableScope(scope, bindings);
    // A new node is constructed from the definition on each call, inside an immutable container
    // around the function scope, then evaluated with the caller's updatables.
    return ((Node) this.body.construct(new VariableScopeContainer.Immutable(functionScope))).value(updatables);
  }

  @Override
  public void deactivateFunction() {
  }

  @Override
  public int describeContents() {
    return ContentsDescriber.describeContents(this);
  }

  @Override
  public boolean equals(final Object other) {
    // Always false, even for the same instance, so no closure counts as equal to any value.
    return false;
  }

  private static Map readBindings(final Parcel parcel) {
    // Type.Any's class loader is given so the bundle can rebuild the stored Parcelable values.
    final Bundle capturedBundle = parcel.readBundle(Type.Any.class.getClassLoader());
    final Map<String, Type.Any> captured = new HashMap<String, Type.Any>();
    // A missing bundle gives an empty map, and a null captured map is written as an empty bundle,
    // so it comes back empty, not null.
    if (capturedBundle != null) {
      for (final String key : capturedBundle.keySet()) {
        captured.put(key, (Type.Any) capturedBundle.getParcelable(key));
      }
    }
    return captured;
  }

  static Map readCaptured(final Parcel parcel) {
    return readBindings(parcel);
  }
  
  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // Captured variables come first, as read back by readCaptured
    final Bundle capturedBundle = new Bundle();
    if (this.captured != null) {
      for (final Object entry : this.captured.entrySet()) {
        final Map.Entry binding = (Map.Entry) entry;
        capturedBundle.putParcelable((String) binding.getKey(), (Type.Any) binding.getValue());
      }
    }
    // createFromParcel reads the bundle, the string array and then the body, in exactly this
    // order.
    parcel.writeBundle(capturedBundle);
    parcel.writeStringArray(this.parameterNames);
    ParcelHelper.writeParcelable(parcel, flags, this.body);
  }
  
  public static final Parcelable.Creator<Closure> CREATOR = new cynelia.com.occasio.io.types.Creator() {
    @Override
    public Closure createFromParcel(final Parcel parcel) {
      final Map capturedVariables = Closure.readCaptured(parcel);
      final String[] parameterNames = parcel.createStringArray();
      final Node.Definition node = (Node.Definition) ParcelHelper.readParcelable(parcel, Node.Definition.class);
      return new Closure(capturedVariables, parameterNames, node);
    }

    @Override
    public Closure[] newArray(final int size) {
      return new Closure[size];
    }
  };
}
