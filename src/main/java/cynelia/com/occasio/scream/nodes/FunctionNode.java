/*
 * Evaluates a call made of a list of argument nodes plus an Implementation that supplies the
 * Callable to run. Definition parses "args", then either "name", which picks a named function from
 * ScreamFunctionFactory, or "expr", whose value must itself be callable, such as a closure.
 * construct builds the argument nodes and the implementation against one scope container. On
 * evaluation the callable is fetched, activated on the first evaluation that finds one, and
 * executed with the argument nodes. A missing callable or a failed call yields null.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.NodeFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.ScreamFunctionFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;
import cynelia.com.occasio.utils.ValueConstructor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionNode extends Node {
    public static final String TYPE = "function";

    private static final String TAG = "FunctionNode";

    /**
     * Argument nodes are kept unevaluated and handed to NodeFunctionArguments on each call.
     */
    private final List<Node> mArguments;
    private final Implementation mImplementation;
    private final VariableScopeContainer variableScopeContainer;

    /**
     * Set right after the first activateFunction call, so activation happens at most once per node
     * instance, however many times it is evaluated.
     */
    private boolean mFunctionActive;

    @Override
    protected final Type.Any evaluate(IUpdatables updatables) {
        // The scope is fetched per evaluation and shared by the callable lookup, the argument
        // wrapper and the call itself.
        VariableScope variableScope = this.variableScopeContainer.getVariableScope(updatables);

        final Callable callable = mImplementation.getCallable(variableScope, updatables);

        // A null callable, for example from an expression whose value is not callable, skips
        // activation and the call and returns null.
        if (callable != null) {
            if(!mFunctionActive) {
                callable.activateFunction();
                mFunctionActive = true;
            }

            try {
                // A fresh arguments object is made per call, pairing the argument nodes with this
                // evaluation's scope and updatables.
                final NodeFunctionArguments arguments = new NodeFunctionArguments(variableScope, updatables, mArguments);
                return callable.execute(arguments, variableScope, updatables);
            } catch (UnexpectedArgumentNull ignored) {
                // a null argument yields no value
            } catch(Exception exception) {
                // Any other failure is logged and its stack printed, and evaluation falls through
                // to null; String.valueOf turns a null message into the text "null".
                Log.e(TAG, String.valueOf(exception.getLocalizedMessage()));
                exception.printStackTrace();
            }
        }

        return null;
    }

    private FunctionNode(VariableScopeContainer variableScopeContainer, final Definition definition) {
        // Arguments are built before the implementation; both use the container this node also
        // keeps for its scope lookups.
        mArguments = ValueConstructor.constructAll(variableScopeContainer, Definition.getArguments(definition));
        mImplementation = Definition.getImplementationDefinition(definition).construct(variableScopeContainer);

        this.variableScopeContainer = variableScopeContainer;
    }

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(final Parcel source) {
                // Reads the argument list and then the implementation definition, the order in
                // which writeToParcel writes them.
                return new Definition(ParcelTools.ParcelHelper.readList(source, Node.Definition.class), (Implementation.Definition) ParcelTools.ParcelHelper.readParcelable(source, Implementation.Definition.class));
            }

            @Override
            public Definition[] newArray(final int size) {
                return new Definition[size];
            }
        };
        private final List<Node.Definition> mArguments;

        private final Implementation.Definition mImplementationDefinition;

        Definition(final List<Node.Definition> arguments, final Implementation.Definition implementationDefinition) {
            mArguments = arguments;
            mImplementationDefinition = implementationDefinition;
        }

        public Definition(final JSONObject json, final boolean isMap) throws UnknownNodeType, JSONException {
            // getJSONArray throws when "args" is absent or not an array, so a call must always
            // declare its arguments, even as an empty array.
            JSONArray argumentsJSON = json.getJSONArray("args");

            if (argumentsJSON == null) {
                throw new JSONException("Arguments property missing or invalid.");
            }

            mArguments = new ArrayList<>();

            for (int i = 0; i < argumentsJSON.length(); i++) {
                JSONObject argumentJSON = null;
                try {
                    // A single bad argument element, one that is not an object or fails to parse
                    // with a JSONException, is logged and skipped, so later arguments move up:
                    // args [a, 5, b] leaves two arguments, a and b. An UnknownNodeType is not
                    // caught here and aborts the definition.
                    argumentJSON = argumentsJSON.getJSONObject(i);
                    Node.Definition definition = NodeDefinitionParser.parseNodeDefinition(argumentJSON);
                    mArguments.add(definition);
                } catch (JSONException e) {
                    Log.e("FunctionNode1","IncorrectJSON");
                }
            }

            // A missing or empty "name" falls through to "expr"; when both are present, the name
            // wins.
            String functionName = json.optString("name");

            if (!TextUtils.isEmpty(functionName)) {
                mImplementationDefinition = new Implementation.Function.Definition(functionName, isMap);
            } else if (json.has("expr")) {
                // getJSONObject throws if "expr" is present but is not an object.
                JSONObject nodeJSON = json.getJSONObject("expr");
                Node.Definition definition = NodeDefinitionParser.parseNodeDefinition(nodeJSON);
                mImplementationDefinition = new Implementation.Expression.Definition(definition);
            } else {
                // Without a name or an expression there is nothing to call, so the definition is
                // rejected.
                throw new JSONException("Function name property missing, invalid or function could not be found.");
            }
        }

        static List getArguments(final Definition definition){
            return definition.mArguments;
        }

        static Implementation.Definition getImplementationDefinition(final Definition definition){
            return definition.mImplementationDefinition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            ParcelTools.ParcelHelper.writeList(dest, mArguments);
            ParcelTools.ParcelHelper.writeParcelable(dest, flags, mImplementationDefinition);
        }

        @Override
        public Node construct(final VariableScopeContainer variableScopeContainer) {
            return new FunctionNode(variableScopeContainer, this);
        }
    }

    /**
     * Supplies the callable for one evaluation; returning null means there is nothing to call, and
     * the node then yields null.
     */
    public interface Implementation {
        Callable getCallable(VariableScope scope, IUpdatables updatables);

        interface Definition extends Parcelable {
            Implementation construct(VariableScopeContainer variableScopeContainer);
        }

        /**
         * Gets its callable by evaluating a node, so the function can be any expression whose
         * value is a Callable.
         */
        class Expression implements Implementation {
            private final Node mExprNode;

            private static class Definition implements Implementation.Definition {
                public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
                    @Override
                    public Definition createFromParcel(Parcel source) {
                        // Reads the body with the platform reader, which must stay in step with
                        // the ParcelHelper writer in writeToParcel.
                        return new Definition((Node.Definition) source.readParcelable(Node.Definition.class.getClassLoader()));
                    }

                    @Override
                    public Definition[] newArray(int size) {
                        return new Definition[size];
                    }
                };

                private final Node.Definition mExprNode;

                private Definition(final Node.Definition exprNode) {
                    mExprNode = exprNode;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    ParcelTools.ParcelHelper.writeParcelable(dest, flags, mExprNode);
                }

                @Override
                public Implementation construct(final VariableScopeContainer variableScopeContainer) {
                    // Each construct builds its own body node from the stored definition, bound to
                    // the given container.
                    return new Expression(variableScopeContainer, mExprNode);
                }
            }

            @Override
            public Callable getCallable(final VariableScope scope, IUpdatables updatables) {
                // The body is evaluated on every lookup; the scope argument is not used, since the
                // body node is bound to the container given at construction.
                Type.Any object = mExprNode.value(updatables);

                if (object instanceof Callable) {
                    return (Callable) object;
                }

                return null;
            }

            private Expression(VariableScopeContainer variableScopeContainer, Node.Definition definition) {
                mExprNode = definition.construct(variableScopeContainer);
            }
        }

        /**
         * Resolves a named function once, at construction, and returns that same instance on every
         * lookup.
         */
        class Function implements Implementation {
            private final String mFunctionTag;
            private final boolean mIsMap;
            private final cynelia.com.occasio.scream.functions.interfaces.Function mFunction;

            public static class Definition implements Implementation.Definition {
                public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
                    @Override
                    public Definition createFromParcel(Parcel source) {
                        // Reads the tag and then the map flag, which is written as a byte; any
                        // nonzero value means true.
                        return new Definition(source.readString(), source.readByte() != 0);
                    }

                    @Override
                    public Definition[] newArray(int size) {
                        return new Definition[size];
                    }
                };

                private final String mFunctionTag;
                private final boolean mIsMap;

                public Definition(String functionTag, boolean isMap) {
                    mFunctionTag = functionTag;
                    mIsMap = isMap;
                }

                @Override
                public Implementation construct(final VariableScopeContainer variableScopeContainer) {
                    // The container is not needed here, because the function is found by tag
                    // alone.
                    return new Function(mFunctionTag, mIsMap);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(mFunctionTag);
                    dest.writeByte((byte) (mIsMap ? 1 : 0));
                }
            }

            @Override
            public Callable getCallable(final VariableScope scope, IUpdatables updatables) {
                // When the function is also an UpdatingType, it is added to this evaluation's
                // updatables on every lookup; a null function fails the instanceof test and is
                // returned as null.
                if(mFunction instanceof UpdatingType) {
                    UpdatingType updatingType = (UpdatingType)mFunction;
                    updatables.add(updatingType);
                }
                return mFunction;
            }

            private Function(String functionTag, boolean isMap) {
                mFunctionTag = functionTag;
                mIsMap = isMap;
                mFunction = ScreamFunctionFactory.getFunction(functionTag, isMap);
            }
        }
    }
}
