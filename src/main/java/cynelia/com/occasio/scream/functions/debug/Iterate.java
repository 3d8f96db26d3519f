/*
 * Cycles through its call arguments on a timer. Once activated, a self-reposting runnable bumps a
 * shared index every five seconds and fires the update manager, so dependents re-execute and
 * receive the next argument. Deactivation only clears the flag, so the pending runnable runs once
 * more, sees the flag off and stops reposting.
 */
package cynelia.com.occasio.scream.functions.debug;

import android.os.Handler;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Iterate implements Function, UpdatingType {
    public static final String TAG = "Iterate";
    public static final String TYPE = "_iterate";
    private static final int DELAY = 5000;
    private final UpdateManager updateManager = new UpdateManager();
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the runnable and
     * every index change run on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (activated) {
                // Reposting happens before the increment so the five-second chain continues for as
                // long as the flag stays set.
                postDelayed();
                index++;
                updateManager.triggerUpdate();
            }
        }
    };
    private boolean activated = false;
    private int index = 0;

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public void activateFunction() {
        activated = true;
        postDelayed();
    }

    @Override
    public void deactivateFunction() {
        activated = false;
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) {
        // Wraps the counter around the argument count: with three arguments, index 4 returns
        // argument 1. At least one argument is required, since % by zero throws
        // ArithmeticException.
        return arguments.get(index % arguments.getArgsCount());
    }

    private void postDelayed() {
        handler.postDelayed(runnable, DELAY);
    }
}
