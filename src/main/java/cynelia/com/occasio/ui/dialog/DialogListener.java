/*
 * Callback for dialog events, plus a singleton registry that hands out ids for listeners so
 * DialogActivity can find the listener again. RegisteredDialogListener registers itself once with
 * addStrong when constructed and removes that id on its first event. LookupDialogListener
 * registers through addWeak each time its id is requested.
 */
package cynelia.com.occasio.ui.dialog;

import cynelia.com.occasio.utils.WeakObjectRegistry;

public interface DialogListener{

    int getReferenceId();
    void onEvent(DialogEvent event);

    class DialogListenerRegistry extends WeakObjectRegistry {

        private static DialogListenerRegistry instance;
        private DialogListenerRegistry(){}

        /**
         * Synchronized lazy creation so all callers share one registry.
         */
        public static synchronized DialogListenerRegistry getInstance(){
            if(instance == null){
                instance = new DialogListenerRegistry();
            }
            return instance;
        }
    }

    abstract class RegisteredDialogListener implements DialogListener{

        /**
         * The field initializer runs during construction, before any subclass constructor body, so
         * the id exists as soon as the object does.
         */
        private final int id = DialogListenerRegistry.getInstance().addStrong(this);

        protected RegisteredDialogListener(){

        }

        @Override
        public final int getReferenceId() {
            return  id;
        }

        @Override
        public void onEvent(DialogEvent event) {
            // Subclasses that override onEvent must call super to have the id removed.
            DialogListenerRegistry.getInstance().removeById(id);
        }
    }

    abstract class LookupDialogListener implements DialogListener {

        @Override
        public final int getReferenceId() {
            // No id is cached, so every call registers the listener again.
            return DialogListenerRegistry.getInstance().addWeak(this);
        }

        /**
         * Registers like any LookupDialogListener but ignores every event; its onEvent is final.
         */
        public static class NoOpDialogListener extends LookupDialogListener{
            @Override
            public final void onEvent(DialogEvent event) {
            }
        }
    }
}
