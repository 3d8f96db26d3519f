/*
 * Shows a native dialog described by a script object, either an alert or a single-choice list, and
 * calls the script's handler for the button pressed. execute reads the title, the message, up to
 * three actions and the indexes of the cancel and default actions. It places the actions into
 * three slots and registers their handlers by dialog event type in a Handlers.Generic bound to the
 * current variable scope. When an options array is present, a selection dialog is shown, and OK
 * and neutral presses pass the chosen row index to their handler. Otherwise a plain alert showing
 * the message is presented. Both dialogs are shown through the environment's parent.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;

import dialogs.DialogPresenter;

import java.util.HashMap;

public class Alert extends JavaScriptBridge {
    public static final String TYPE = "alert";
    public static final String TAG = "Alert";

    /**
     * The first argument is registered under OK, the second under NEUTRAL and the third under
     * CANCEL. Null handlers are left out of the map.
     */
    private static HashMap<DialogEvent.EventType, JavaScriptFunction> initHandlers(JavaScriptFunction okHandler, JavaScriptFunction neutralHandler, JavaScriptFunction cancelHandler){

        HashMap<DialogEvent.EventType, JavaScriptFunction> handlers = new HashMap<>();

        if (okHandler != null)
            handlers.put(DialogEvent.EventType.OK, okHandler);

        if (neutralHandler != null)
            handlers.put(DialogEvent.EventType.NEUTRAL, neutralHandler);

        if (cancelHandler != null)
            handlers.put(DialogEvent.EventType.CANCEL, cancelHandler);

        return handlers;
    }

    @Override
    public JavaScriptValue execute(JavaScriptValue properties) {

        String title = JavaScriptUtils.getString(properties,"title");
        String message = JavaScriptUtils.getString(properties, "message");

        //retrieve all possible actions and number of actions
        JavaScriptValue[] actions = JavaScriptUtils.getArray(properties, "actions");
        // -1 means the script named no cancel action. Otherwise the value is a position in the
        // actions array.
        int cancelIndex = -1;

        if (properties.getProperty("cancelAction") != null && !properties.getProperty("cancelAction").isUndefined())
            cancelIndex = properties.getProperty("cancelAction").asNumber().intValue();

        int defaultIndex = -1;
        if (properties.getProperty("defaultAction") != null && !properties.getProperty("defaultAction").isUndefined())
            defaultIndex = properties.getProperty("defaultAction").asNumber().intValue();

        //Initialize actions and their handlers
        // action1 takes the default action, action2 the cancel action; the others fill the free slots
        DialogAction action1 = null;
        JavaScriptFunction action1Handler = null;
        DialogAction action2 = null;
        JavaScriptFunction action2Handler = null;
        DialogAction action3 = null;
        JavaScriptFunction action3Handler = null;

        // For example, three actions with no cancel or default index fill the slots in order:
        // actions[0] goes to slot 1 (OK), actions[1] to slot 2 (cancel) and actions[2] to slot 3
        // (neutral).
        if(actions != null && actions.length <= 3){

            // The cancel action always takes slot 2, whose handler is registered under CANCEL.
            if(cancelIndex != -1){
                JavaScriptValue cancelAction = actions[cancelIndex];
                action2 = new DialogAction(JavaScriptUtils.getString(cancelAction, "title"),
                        Boolean.TRUE.equals(JavaScriptUtils.getBoolean(cancelAction, "isDestructive")));

                action2Handler = cancelAction.getProperty("handler").asFunction();
            }

            // A default index equal to the cancel index is ignored, so that action sits only in
            // the cancel slot.
            if(defaultIndex != -1 && defaultIndex != cancelIndex){
                JavaScriptValue defaultAction = actions[defaultIndex];
                action1 = new DialogAction(JavaScriptUtils.getString(defaultAction, "title"),
                        Boolean.TRUE.equals(JavaScriptUtils.getBoolean(defaultAction, "isDestructive")));

                JavaScriptValue defaultHandler = defaultAction.getProperty("handler");
                action1Handler = defaultHandler != null && !defaultHandler.isUndefined() ? defaultHandler.asFunction() : null;
            }

            // The remaining actions fill the free slots in array order. For example, cancelAction
            // 0 and defaultAction 2 put actions[0] in slot 2 and actions[2] in slot 1, so
            // actions[1] lands in slot 3.
            for(int i = 0; i < actions.length; i++){
                //Setup each action into it's JavaScriptValue
                if (cancelIndex != i && defaultIndex != i){

                    // A missing isDestructive counts as not destructive.
                    Boolean destructive = actions[i].hasProperty("isDestructive") && actions[i].getProperty("isDestructive").asBoolean();
                    JavaScriptValue action = actions[i].getProperty("handler");
                    JavaScriptFunction actionHandler = action != null && !action.isUndefined() ? action.asFunction() : null;

                    if (action1 == null) {
                        action1 = new DialogAction(JavaScriptUtils.getString(actions[i], "title"), destructive);
                        action1Handler = actionHandler;
                    }
                    else if (action2 == null) {
                        action2 = new DialogAction(JavaScriptUtils.getString(actions[i], "title"), destructive);
                        action2Handler = actionHandler;
                    }
                    else {
                        action3 = new DialogAction(JavaScriptUtils.getString(actions[i], "title"), destructive);
                        action3Handler = actionHandler;
                    }
                }
            }
        } else {
            // This branch is reached both when actions is absent and when it holds more than three
            // entries.
            throw new UnsupportedOperationException("There is more than 3 Dialog Actions");
        }

        // Slot 3's handler is passed as the neutral one and slot 2's as the cancel one, matching
        // the roles the slots were given above.
        Handlers.Generic<DialogEvent.EventType> handlers = new Handlers.Generic<>(JavaScriptEnvironment.getInstance().getVariableScope(),
                initHandlers(action1Handler, action3Handler, action2Handler));

        //if there are options to create a single select list Alert
        JavaScriptValue[] options = JavaScriptUtils.getArray(properties, "options");

        if (options != null && options.length > 0){

            // With no selectedOption, the first option starts out selected.
            int selectedIndex = 0;
            if (properties.getProperty("selectedOption") != null &&
                    !properties.getProperty("selectedOption").isUndefined())
                selectedIndex = properties.getProperty("selectedOption").asNumber().intValue();

            String[] opts = new String[options.length];

            //if not null store the title of every option
            for (int i = 0; i < options.length; i++) {
                // An option without a title leaves a null entry in opts, which keeps row indexes
                // in line with the script's array.
                if(options[i] != null && options[i].getProperty("title") != null)
                    opts[i] = JavaScriptUtils.getString(options[i], "title");
            }

            SelectionListener listener = new SelectionListener(selectedIndex, handlers);

            int finalSelectedIndex = selectedIndex;
            DialogAction finalAction1 = action1;
            DialogAction finalAction2 = action2;
            DialogAction finalAction3 = action3;

            JavaScriptEnvironment.getInstance().useParent(parent -> {
                // The buttons go in the same order as the handler map: the OK slot, then the
                // neutral slot, then the cancel slot.
                DialogPresenter.showSelectionDialog(
                        parent.getContext(),
                        listener,
                        title,
                        opts,
                        finalSelectedIndex,
                        finalAction1,
                        finalAction3,
                        finalAction2,
                        false);
            });
        } else {
            Listener listener = new Listener(handlers);

            //this is the else case when options is undefined

            DialogAction finalAction = action1;
            DialogAction finalAction1 = action2;
            DialogAction finalAction2 = action3;

            String finalMessage = message;
            JavaScriptEnvironment.getInstance().useParent(parent -> {
                // Same button order as the selection dialog: slot 1, slot 3, slot 2.
                DialogPresenter.showAlertDialog(parent.getContext(), listener, title, finalMessage, finalAction, finalAction2, finalAction1);
            });
        }

        return null;
    }

    /**
     * Passes each event to the registered-listener base first. It then fires the script handler
     * for that event type with no arguments.
     */
    private static class Listener extends DialogListener.RegisteredDialogListener {
        private final Handlers.Generic<DialogEvent.EventType> mHandlers;

        @Override
        public void onEvent(DialogEvent e) {
            super.onEvent(e);

            if (mHandlers != null)
                mHandlers.fireHandler(e.type);
        }

        private Listener(Handlers.Generic<DialogEvent.EventType> handlers){
            mHandlers = handlers;
        }
    }

    /**
     * Remembers the row the user last picked, so that button presses can report it to the script.
     */
    private static class SelectionListener extends DialogListener.RegisteredDialogListener{
        private final Handlers.Generic<DialogEvent.EventType> mHandlers;

        private int selectionIndex;

        @Override
        public void onEvent(DialogEvent e) {

            if (mHandlers != null) {

                // Nothing runs when mHandlers is null. ITEM_SELECTED only records the row, taken
                // from the event's listenerId, and never reaches the base class. Button events
                // fire the handler first and then go to the base. For example, picking row 2 and
                // then pressing OK calls the OK handler with 2.
                switch (e.type) {
                    case OK:
                    case NEUTRAL:
                        mHandlers.fireHandler(e.type, JavaScriptValueFactory.create(selectionIndex));
                        super.onEvent(e);
                        break;
                    case CANCEL:
                        mHandlers.fireHandler(e.type);
                        super.onEvent(e);
                        break;
                    case ITEM_SELECTED:
                        selectionIndex = e.listenerId;
                        break;
                    default:
                        break;
                }
            }
        }

        private SelectionListener(int selectionIndex, Handlers.Generic<DialogEvent.EventType> handlers){
            this.selectionIndex = selectionIndex;
            mHandlers = handlers;
        }
    }
}
