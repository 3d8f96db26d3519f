/*
 * Returns the current wall-clock time in milliseconds as a TStamp. Each call also ties the caller
 * to one shared updating object that fires every 30 seconds, so expressions using the timestamp
 * are refreshed on that interval. The shared object is created on the first call to execute, and
 * its constructor registers the scheduled observer a single time.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateBatcher;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.ScheduledUpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.concurrent.TimeUnit;

import registry.FunctionRegistry;

public class CurrentTimestamp implements Function {
    public static final String TYPE = "currentTimestamp";

    /**
     * Holds the one UpdateManager that is handed to every evaluation that calls execute; the
     * scheduled observer triggers it.
     */
    private static class Singleton implements UpdatingType {
        private static Singleton instance;

        private static final long DEFAULT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

        private final UpdateManager mUpdateManager;
        private final DetailedObserver<Long> mObserver;

        private Singleton() {
            mUpdateManager = new UpdateManager();

            mObserver = new DetailedObserver<Long>() {
                @Override
                protected void update(Long timestamp) {
                    // The timestamp passed to update is ignored. Only the trigger matters, and it
                    // runs through UpdateBatcher.runBatched rather than being called directly.
                    UpdateBatcher.getInstance().runBatched(() -> {
                        Singleton.this.mUpdateManager.triggerUpdate();
                        return null;
                    });
                }
            };

            // Dependants are refreshed every interval so the timestamp stays current
            ScheduledUpdateManager.getInstance().addWithCondition(
                    mObserver,
                    new ScheduledUpdateManager.IntervalCondition(DEFAULT_INTERVAL_MILLIS)
            );
        }

        /**
         * Creates the instance on first use, which is also when the 30-second schedule is
         * registered. Later calls return the same object.
         */
        public static Singleton getInstance() {
            if (Singleton.instance == null) {
                Singleton.instance = new Singleton();
            }
            return Singleton.instance;
        }

        @Override
        public UpdateManager getUpdateManager() {
            return mUpdateManager;
        }
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Adding the shared instance on every call ties this evaluation to the interval updates.
        // The returned value is a snapshot of the time at this call.
        updatables.add(Singleton.getInstance());
        return new TStamp(System.currentTimeMillis());
    }
}
