/*
 * Hosts one Rhino JavaScript context and global scope for the app, loads the Occasio script into
 * it, and lets Java call the script's record, type and function objects. getInstance creates the
 * context lazily. loadOccasioJS must run before createJavaScriptForRecord, and the notify methods
 * do nothing until it has run. run and setTimeout callbacks push a VariableScope onto a stack for
 * the length of a JavaScript call, so bridge code can read it through getVariableScope. Bridge
 * exposes _internal_action and setTimeout as script globals, and useParent hands callers a Parent
 * from a stack of synchronous-only parents, from the current MainActivity, or from a queue that is
 * flushed when an activity is added.
 */
package cynelia.com.occasio.javascript;

import android.os.Handler;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.exceptions.JavaScriptError;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.UpdateBatcher;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JavaScriptEnvironment {

    private static final String TAG = JavaScriptEnvironment.class.getSimpleName();

    /**
     * Set only at the end of loadOccasioJS, after every cached script object is assigned, so the
     * guarded methods never see half-loaded fields.
     */
    private static Boolean isOccasioJSLoaded = false;

    /**
     * Created lazily by getInstance without locking; Context.enter in the constructor binds the
     * Rhino context to the thread that makes that first call.
     */
    private static JavaScriptEnvironment instance = null;

    private final Context mJSContext;

    private final Scriptable mScope;

    /**
     * Stack of scopes whose last element is the current one; run and setTimeout callbacks push and
     * pop around each JavaScript call.
     */
    private final List<VariableScope> mVariableScopeStack = new ArrayList<>();

    private Scriptable mOccasioTypes;

    private Scriptable mEntities;

    private Scriptable mFunctions;

    private Scriptable mRecord;

    /**
     * Weak so the long-lived singleton does not keep a destroyed activity in memory; it is null
     * before addMainActivity and after removeMainActivity.
     */
    private WeakReference<MainActivity> mMainActivityWeakReference = null;

    /**
     * Callbacks passed to useParent while no activity was reachable; addMainActivity runs them in
     * order and empties the list.
     */
    private final List<UseParent> mWaitingUseParents = new ArrayList<>();

    /**
     * Stack of parents that take priority over the activity in useParent; the keys handed out are
     * list positions.
     */
    private final List<Parent> mSynchronousOnlyParents = new ArrayList<>();

    private JavaScriptEnvironment() {

        // Context.enter binds this context to the current thread, so later calls should come from
        // that same thread.
        mJSContext = Context.enter();

        mJSContext.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);

        // interpreted mode
        mJSContext.setOptimizationLevel(-1);

        ScriptableObject bridge = new Bridge();

        // initStandardObjects installs Object, Array and the other standard globals into bridge,
        // which makes the Bridge instance the global scope the scripts run in.
        mScope = mJSContext.initStandardObjects(bridge);

        // Defines a global named "global" that points at the scope itself, so scripts can reach
        // the global object by that name.
        mScope.put("global", mScope, mScope);

        ((ScriptableObject) bridge).defineFunctionProperties(

                new String[] {
                        "_internal_action",
                        "setTimeout"
                },

                Bridge.class,
                ScriptableObject.DONTENUM
        );

        // Rhino reports compile and runtime problems here. Warnings and errors are only logged,
        // while runtimeError builds the exception that Rhino then throws to the evaluating Java
        // caller, after printing its stack trace.
        mJSContext.setErrorReporter(new ErrorReporter() {

            @Override
            public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {

                Log.w("Warning from JavaScript", message + " IN " + sourceName + " AT LINE " + line);

            }

            @Override
            public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {

                Log.e("Error from JavaScript", message + " IN " + sourceName + " AT LINE " + line);

            }

            @Override
            public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {

                EvaluatorException exception = new EvaluatorException(message, sourceName, line);

                exception.printStackTrace();

                return exception;

            }

        });

    }

    private Scriptable getFunctions() {

        return mFunctions;

    }

    /**
     * Lazy singleton; the first call pays for entering the context and setting up the global
     * scope.
     */
    public static JavaScriptEnvironment getInstance() {

        if (instance == null) {

            instance = new JavaScriptEnvironment();

        }

        return instance;

    }

    /**
     * Top of the synchronous-only stack, or null when it is empty.
     */
    private Parent getSynchronousOnlyParent() {

        Parent result = null;

        if (mSynchronousOnlyParents.size() > 0) {

            result = mSynchronousOnlyParents.get(mSynchronousOnlyParents.size() - 1);

        }

        return result;

    }

    /**
     * Stores the activity weakly, then runs each queued callback with it in the order useParent
     * queued them, and clears the queue so that none runs twice.
     */
    public final void addMainActivity(MainActivity mainActivity) {

        mMainActivityWeakReference = new WeakReference<>(mainActivity);

        for (UseParent useParent : mWaitingUseParents) {

            useParent.useParent(mainActivity);

        }

        mWaitingUseParents.clear();

    }

    /**
     * Pushes a parent and returns its index as the key for removeSynchronousOnlyParent; for
     * example, the first push onto an empty stack returns 0.
     */
    public final int addSynchronousOnlyParent(Parent parent) {

        mSynchronousOnlyParents.add(parent);

        return mSynchronousOnlyParents.size() - 1;

    }

    public void addVariableScope(VariableScope variableScope) {

        mVariableScopeStack.add(variableScope);

    }

    /**
     * Builds the script-side record object by calling Occasio.Record.withNativeRecord with the
     * entity's script object from Occasio.Entities, the unwrapped identifier and its source
     * string. It throws before the script is loaded, and throws IllegalArgumentException when
     * withNativeRecord is not a function.
     */
    public JavaScriptValue createJavaScriptForRecord(String entityName, RecordIdentifier identifier) {

        if (!isOccasioJSLoaded) {

            throw new RuntimeException("Occasio JS not yet loaded");

        }

        JavaScriptValue recordFunction = JavaScriptValueFactory.create(
                ScriptableObject.getProperty(mRecord, "withNativeRecord")
        );

        if (!recordFunction.isFunction()) {

            throw new IllegalArgumentException("Function with native record not found");

        }

        return recordFunction.asFunction().call(
                ScriptableObject.getProperty(mEntities, entityName),
                identifier.getIdentifier().getUnwrapped(),
                identifier.getSourceAsString()
        );

    }

    /**
     * Builds a script object of a named Occasio type: it copies the properties, adds a "type"
     * entry, converts the map to a JavaScript object and sets its prototype to the type's
     * prototype. For typeName "Point" and {x: 1}, the result holds x and type "Point" and inherits
     * Occasio.Types.Point.prototype. It returns null when the type is unknown.
     */
    public JavaScriptValue createValue(String typeName, Map<String, JavaScriptValue> properties) {

        JavaScriptValue result = null;

        try {

            // Copies the map so adding "type" never alters the caller's map; putting "type" after
            // putAll makes it replace any "type" the caller supplied.
            Map<String, JavaScriptValue> combinedProperties = new HashMap<>();

            combinedProperties.putAll(properties);

            Scriptable type = getType(typeName);

            combinedProperties.put("type", JavaScriptValueFactory.create(typeName));

            // The map is turned into a Rhino object and wrapped again through the factory, giving
            // the NativeObject wrapper whose underlying object can take a prototype.
            NativeObjectJavaScriptValue value = (NativeObjectJavaScriptValue) JavaScriptValueFactory.create(
                    JavaScriptValueFactory.create(combinedProperties).asJavaScriptValue()
            );

            // Setting the prototype lets the plain object use the methods the type defines on its
            // prototype.
            value.asJavaScriptValue().setPrototype(
                    (Scriptable) ScriptableObject.getProperty(type, "prototype")
            );

            result = value;

        } catch (JavaScriptError e) {

            e.printStackTrace();

        }

        return result;

    }

    public Context getJSContext() {

        return mJSContext;

    }

    public Scriptable getScope() {

        return mScope;

    }

    /**
     * Looks the name up on Occasio.Types. ScriptableObject.hasProperty also checks the prototype
     * chain, and an absent name raises JavaScriptError with "incorrectType: " followed by the
     * name.
     */
    public Scriptable getType(String typeName) throws JavaScriptError {

        Scriptable result;

        if (ScriptableObject.hasProperty(mOccasioTypes, typeName)) {

            result = (Scriptable) ScriptableObject.getProperty(mOccasioTypes, typeName);

        } else {

            throw new JavaScriptError("incorrectType: " + typeName);

        }

        return result;

    }

    /**
     * Returns the scope pushed most recently, or null when the stack is empty.
     */
    public VariableScope getVariableScope() {

        VariableScope result = null;

        if (mVariableScopeStack.size() > 0) {

            result = mVariableScopeStack.get(mVariableScopeStack.size() - 1);

        }

        return result;

    }

    /**
     * Evaluates the Occasio script text from the application in the global scope, then caches the
     * Types, Entities and Record objects of the global Occasio object, plus Functions when
     * present. A null script is logged and throws, which leaves the flag false.
     */
    public void loadOccasioJS() {

        String occasioJSFileContents = BaseOccasioApplication.getContext().getOccasioJs();

        if (occasioJSFileContents == null) {

            BaseOccasioApplication.getContext().getOccasioLogger().logError("OccasioJS is null");

            throw new RuntimeException("OccasioJS is null");

        }

        mJSContext.evaluateString(mScope, occasioJSFileContents, "Ocassio.js", 1, null);

        Scriptable script = (Scriptable) mScope.get("Occasio", mScope);

        mOccasioTypes = (Scriptable)ScriptableObject.getProperty(script, "Types");

        mEntities = (Scriptable)ScriptableObject.getProperty(script, "Entities");

        mRecord = (Scriptable)ScriptableObject.getProperty(script, "Record");

        // Functions is optional; leaving it null makes run return null for every name.
        if (ScriptableObject.hasProperty(script, "Functions")) {

            mFunctions = (Scriptable)ScriptableObject.getProperty(script, "Functions");

        } else {

            mFunctions = null;

        }

        // The flag is set only after evaluation and every lookup succeed, so a throw above leaves
        // the environment marked unloaded.
        isOccasioJSLoaded = true;

    }

    /**
     * Asks the script to drop its cached record for this entity, identifier and source by calling
     * Occasio.Record.clearCache with Record as this. Before loading it does nothing.
     */
    public void notifyRecordChange(String entityName, RecordIdentifier identifier) {

        if (isOccasioJSLoaded) {

            ((Function)ScriptableObject.getProperty(mRecord, "clearCache")).call(
                    mJSContext,
                    mScope,
                    mRecord,

                    new Object[] {

                            entityName,
                            identifier.getIdentifier().getUnwrapped(),
                            identifier.getSourceAsString(),

                    }

            );

        }

    }

    /**
     * Calls Occasio.Record.delete with the same three arguments, passing the function itself as
     * this rather than Record. Before loading it does nothing.
     */
    public void notifyRecordDelete(String entityName, RecordIdentifier identifier) {

        if (isOccasioJSLoaded) {

            Function deleteFunc = (Function)ScriptableObject.getProperty(mRecord, "delete");

            deleteFunc.call(
                    mJSContext,
                    mScope,
                    deleteFunc,

                    new Object[] {

                            entityName,
                            identifier.getIdentifier().getUnwrapped(),
                            identifier.getSourceAsString(),

                    }

            );

        }

    }

    /**
     * After this, useParent queues callbacks until a new activity is added, unless a
     * synchronous-only parent is on the stack.
     */
    public final void removeMainActivity() {

        mMainActivityWeakReference = null;

    }

    /**
     * Removes by position, so later entries shift down by one; keys from addSynchronousOnlyParent
     * stay matched only when parents are removed last-added first.
     */
    public final void removeSynchronousOnlyParent(int key) {

        mSynchronousOnlyParents.remove(key);

    }

    /**
     * Removes the first entry equal to the scope, which is not necessarily the top; pushing the
     * same scope twice and removing it once leaves one copy.
     */
    public void removeVariableScope(VariableScope variableScope) {

        mVariableScopeStack.remove(variableScope);

    }

    /**
     * Calls Occasio.Functions[name] with params, passing the function as this, while variableScope
     * is current. It then drains queued promise reactions so they finish before returning. It
     * returns null when Functions is absent or has no such property.
     */
    public Object run(final String name, final VariableScope variableScope, final Object... params) {

        Object result = null;

        addVariableScope(variableScope);

        try {

            Scriptable functions = getFunctions();

            if (functions != null && ScriptableObject.hasProperty(functions, name)) {

                Function function = (Function)ScriptableObject.getProperty(functions, name);

                if (function != null) {

                    result = function.call(mJSContext, mScope, function, params);

                    // Drains the promise reactions the call queued; this step is skipped if the
                    // call throws.
                    mJSContext.processMicrotasks();

                }

            }

        } catch (Exception e) {

            throw e;

        } finally {

            // Pops the scope on both normal and exceptional exit, so the stack never keeps the
            // scopes of finished calls.
            removeVariableScope(variableScope);

        }

        return result;

    }

    /**
     * Hands the callback a parent at once when one is available, preferring the top
     * synchronous-only parent over the activity. When no activity is set, or it has been
     * collected, the callback waits in the queue for addMainActivity.
     */
    public final void useParent(UseParent useParent) {

        Parent parent = getSynchronousOnlyParent();

        if (parent != null) {

            useParent.useParent(parent);

        } else if (mMainActivityWeakReference != null) {

            MainActivity mainActivity = mMainActivityWeakReference.get();

            if (mainActivity != null) {

                useParent.useParent(mainActivity);

            } else {

                mWaitingUseParents.add(useParent);

            }

        } else {

            mWaitingUseParents.add(useParent);

        }

    }

    /**
     * Serves as the global object of the scope; its static methods become global script functions
     * through defineFunctionProperties in the constructor.
     */
    public static class Bridge extends ScriptableObject {

        @Override
        public String getClassName() {
            // Rhino uses this as the class name reported for the global object.
            return "global";
        }

        /**
         * Script-side entry to native actions: args[0] is the action name and the optional args[1]
         * is its argument. The lookup and execution run inside UpdateBatcher.runBatched, and the
         * outcome is captured in a wrapper, so a JavaScriptBridgeException is rethrown only after
         * runBatched returns. An unknown name is logged and returns null.
         */
        public static Object _internal_action(Context context, Scriptable scriptable, Object[] args, Function function) throws Exception {

            EncapsulationReturnWrapper result = (EncapsulationReturnWrapper) UpdateBatcher.getInstance()

                    .runBatched(new UpdateBatcher.BatchTask() {

                        @Override
                        public EncapsulationReturnWrapper run() {

                            JavaScriptBridge bridgeFunction = JavaScriptBridge.getBridgeFunction((String) args[0]);

                            EncapsulationReturnWrapper result;

                            if (bridgeFunction != null) {

                                try {

                                    // When args holds only the name, the action receives the
                                    // factory's no-argument value instead.
                                    if (args.length > 1) {

                                        result = new EncapsulationReturnWrapper.JavaScriptValueWrapper(
                                                bridgeFunction.execute(JavaScriptValueFactory.create(args[1]))
                                        );

                                    } else {

                                        result = new EncapsulationReturnWrapper.JavaScriptValueWrapper(
                                                bridgeFunction.execute(JavaScriptValueFactory.create())
                                        );

                                    }

                                } catch (JavaScriptBridge.JavaScriptBridgeException exception) {

                                    result = new EncapsulationReturnWrapper.ExceptionWrapper(
                                            exception
                                    );

                                }

                            } else {

                                Log.e(TAG, "WARNING: Attempt to call unknown JavaScript action: " + args[0]);

                                result = new EncapsulationReturnWrapper.JavaScriptValueWrapper(

                                        null
                                );

                            }

                            return result;

                        }

                    });

            return result.handleReturn();

        }

        /**
         * Schedules args[0] to run after args[1] milliseconds, or 0 when absent, on a Handler for
         * the calling thread's Looper, and returns null. It always runs asynchronously. The
         * VariableScope current at scheduling time is captured, so the callback sees that same
         * scope later.
         */
        public static Object setTimeout(
                Context context,
                Scriptable scriptable,
                Object[] args,
                Function function
        ) {

            VariableScope variableScope = JavaScriptEnvironment.getInstance().getVariableScope();

            final Function callback = (Function) args[0];

            final double millis;

            if (args.length > 1) {

                // The long cast below truncates fractional delays, so 12.7 becomes 12 ms.
                millis = ((Number) args[1]).doubleValue();

            } else {

                millis = 0;

            }

            Runnable postponed = () -> {

                // Restores the captured scope around the callback, and removes it even if the
                // callback throws.
                JavaScriptEnvironment.getInstance().addVariableScope(variableScope);
                try {
                    callback.call(
                            JavaScriptEnvironment.getInstance().getJSContext(),
                            JavaScriptEnvironment.getInstance().getScope(),
                            callback,
                            new Object[] {}
                    );

                    JavaScriptEnvironment.getInstance().getJSContext().processMicrotasks();
                } finally {
                    JavaScriptEnvironment.getInstance().removeVariableScope(variableScope);
                }

            };

            // new Handler() requires the calling thread to have a Looper.
            new Handler().postDelayed(postponed, (long)millis);

            return null;

        }

        /**
         * Carries either a result or a bridge exception out of the batched task; handleReturn
         * turns it into the script's return value or a throw.
         */
        private interface EncapsulationReturnWrapper {

            Object handleReturn() throws Exception;

            class ExceptionWrapper implements EncapsulationReturnWrapper {

                private final Exception exception;

                public ExceptionWrapper(JavaScriptBridge.JavaScriptBridgeException exception) {

                    this.exception = exception;

                }

                @Override
                public Object handleReturn() throws Exception {

                    throw exception;

                }

            }

            class JavaScriptValueWrapper implements EncapsulationReturnWrapper {

                private final JavaScriptValue result;

                public JavaScriptValueWrapper(JavaScriptValue result) {

                    this.result = result;

                }

                @Override
                public Object handleReturn() {

                    // Unwraps to the Rhino value; a null result, as for unknown actions, returns
                    // null to the script.
                    return result != null ? result.asJavaScriptValue() : null;

                }

            }

        }

    }

    /**
     * Callback that receives a Parent once useParent can supply one, either immediately or after
     * addMainActivity.
     */
    public interface UseParent {

        void useParent(Parent parent);

    }

}
