/*
 * Script function that checks whether the scheduler holds a notification with a given reference.
 * It also acts as an UpdatingType and exposes the scheduler's update manager, tying this
 * function's results to that manager.
 */
package cynelia.com.occasio.scream.functions.notifications;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import scheduling.NotificationScheduler;

import registry.FunctionRegistry;

public class GetNotification implements Function, UpdatingType {

    public final static String TYPE = "notification";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) {
        // The reference must be a Text, or the cast throws.
        BaseText notificationReference = (Text) arguments.get(0);
        if (NotificationScheduler.getInstance().getNotification(notificationReference.getText()) != null) {
             // A found notification gives Bool true. A missing one gives null rather than false,
             // so callers must treat null as "not scheduled".
             return new Bool(true);
        }
        return null;
    }

    @Override public UpdateManager getUpdateManager() {
        // Updates for this function come from the scheduler's own manager, not a separate one.
        return NotificationScheduler.getInstance().getUpdateManager();
    }
}
