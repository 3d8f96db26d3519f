/*
 * Tracks which activities are currently created, started and resumed, each in its own weak-keyed
 * set, and turns those per-activity calls into app-wide lifecycle events for registered listeners.
 * ON_CREATE, ON_START and ON_RESUME go out only when an activity enters an empty set. ON_DESTROY,
 * ON_STOP and ON_PAUSE go out only when the last activity leaves a set. For the sets to empty
 * again, every entering call must later be matched by its leaving call for the same activity.
 * Activity and permission results bypass the sets and go straight to the dispatcher's unordered
 * path. Callers reach the tracker through the single instance from getInstance.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

public class ActivityTracker {

    /**
     * Payload for one event. Each event kind checks at dispatch that it got the matching subclass
     * and throws IllegalStateException when it did not.
     */
    private interface EventArgs {

        static class ActivityArgs implements EventArgs {
            /**
             * May be null: latestActivityArgs builds an ActivityArgs with null when no activity is
             * tracked.
             */
            private final DelegateActivity activity;

            static DelegateActivity activityOf(ActivityArgs activityArgs) {
                return activityArgs.getActivity();
            }

            private DelegateActivity getActivity() {
                return activity;
            }

            private ActivityArgs(DelegateActivity activity) {
                this.activity = activity;
            }
        }

        static class ActivityResultArgs implements EventArgs {
            private final int requestCode;
            private final int resultCode;
            private final Intent data;

            static Intent dataOf(ActivityResultArgs activityResultArgs) {
                return activityResultArgs.data;
            }

            static int requestCodeOf(ActivityResultArgs activityResultArgs) {
                return activityResultArgs.requestCode;
            }

            static int resultCodeOf(ActivityResultArgs activityResultArgs) {
                return activityResultArgs.resultCode;
            }

            private ActivityResultArgs(int requestCode, int resultCode, Intent data) {
                this.requestCode = requestCode;
                this.resultCode = resultCode;
                this.data = data;
            }
        }

        static class PermissionsArgs implements EventArgs {
            private final int requestCode;
            /**
             * Kept by reference, as is grantResults, so listeners receive the caller's own arrays.
             */
            private final String[] permissions;
            private final int[] grantResults;

            static int[] grantResultsOf(PermissionsArgs permissionsArgs) {
                return permissionsArgs.grantResults;
            }

            static String[] permissionsOf(PermissionsArgs permissionsArgs) {
                return permissionsArgs.permissions;
            }

            static int requestCodeOf(PermissionsArgs permissionsArgs) {
                return permissionsArgs.requestCode;
            }

            private PermissionsArgs(int requestCode, String[] permissions, int[] grantResults) {
                this.requestCode = requestCode;
                this.permissions = permissions;
                this.grantResults = grantResults;
            }
        }

    }

    /**
     * Every DelegateActivity passed to a lifecycle method here is the activity whose entry or exit
     * changed a set from empty or to empty.
     */
    public interface LifecycleListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onCreate(DelegateActivity activity);
        void onDestroy(DelegateActivity activity);
        void onPause(DelegateActivity activity);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
        void onResume(DelegateActivity activity);
        void onStart(DelegateActivity activity);
        void onStop(DelegateActivity activity);
    }

    /**
     * Result events pass their values through unchanged. They implement Callback2, not
     * OrderedCallback, so they carry no lifecycle order value.
     */
    private enum ResultEvent implements EventDispatcher.Callback2 {
        ON_REQUEST_PERMISSIONS_RESULT {
            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                // A lifecycle payload sent with this event fails here rather than being misread as
                // a permission result.
                if (!(e instanceof EventArgs.PermissionsArgs)) {
                    throw new IllegalStateException();
                }
                EventArgs.PermissionsArgs permArgs = (EventArgs.PermissionsArgs) e;
                listener.onRequestPermissionsResult(
                    EventArgs.PermissionsArgs.requestCodeOf((EventArgs.PermissionsArgs) permArgs),
                    EventArgs.PermissionsArgs.permissionsOf((EventArgs.PermissionsArgs) permArgs),
                    EventArgs.PermissionsArgs.grantResultsOf((EventArgs.PermissionsArgs) permArgs)
                );
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        }, ON_ACTIVITY_RESULT {
            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                // Same guard as the permissions event: only ActivityResultArgs may reach
                // onActivityResult.
                if (!(e instanceof EventArgs.ActivityResultArgs)) {
                    throw new IllegalStateException();
                }
                EventArgs.ActivityResultArgs activityResultArgs = (EventArgs.ActivityResultArgs) e;
                listener.onActivityResult(
                    EventArgs.ActivityResultArgs.requestCodeOf((EventArgs.ActivityResultArgs) activityResultArgs),
                    EventArgs.ActivityResultArgs.resultCodeOf((EventArgs.ActivityResultArgs) activityResultArgs),
                    EventArgs.ActivityResultArgs.dataOf((EventArgs.ActivityResultArgs) activityResultArgs)
                );
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        };
    }

    /**
     * Each event reports an order. The entering events use their ordinals: ON_CREATE 0, ON_START
     * 1, ON_RESUME 2. Each leaving event reports one less than the event it undoes.
     */
    private enum LifecycleEvent implements EventDispatcher.OrderedCallback {

        ON_CREATE {

            @Override
            public int getOrder() {
                return ordinal();
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onCreate(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        },

        ON_START {

            @Override
            public int getOrder() {
                return ordinal();
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onStart(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        },

        ON_RESUME {

            @Override
            public int getOrder() {
                return ordinal();
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onResume(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        },

        ON_PAUSE {

            @Override
            public int getOrder() {
                // ON_RESUME's ordinal is 2, so this returns 1, the same value ON_START reports.
                return ON_RESUME.ordinal() - 1;
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onPause(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        },

        ON_STOP {

            @Override
            public int getOrder() {
                // ON_START's ordinal is 1, so this returns 0, equal to ON_CREATE.
                return ON_START.ordinal() - 1;
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onStop(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        },

        ON_DESTROY {

            @Override
            public int getOrder() {
                // ON_CREATE's ordinal is 0, so this returns -1, the lowest order of all six
                // events.
                return ON_CREATE.ordinal() - 1;
            }

            public void dispatchTo(LifecycleListener listener, EventArgs e) {
                listener.onDestroy(activityOf(e));
            }

            @Override
            public void invoke(Object listener, Object args) {
                dispatchTo((LifecycleListener) listener, (EventArgs) args);
            }
        };

        static DelegateActivity activityOf(EventArgs args) {
            return requireActivity(args);
        }

        /**
         * Unwraps the activity from an ActivityArgs payload. Any other payload type throws
         * IllegalStateException. The unwrapped activity may itself be null.
         */
        private static DelegateActivity requireActivity(EventArgs args) {
            if (!(args instanceof EventArgs.ActivityArgs)) {
                throw new IllegalStateException();
            }
            EventArgs.ActivityArgs activityArgs = (EventArgs.ActivityArgs) args;
            return EventArgs.ActivityArgs.activityOf((EventArgs.ActivityArgs) activityArgs);
        }

    }

    /**
     * Keeps two listener pools. Weakly held listeners can be collected once nothing else
     * references them, and then drop out of later snapshots. Strongly held ones stay until
     * removeListener is called.
     */
    private static final class ListenerRegistry implements EventDispatcher.ListenerStore {

        /**
         * Used as a set: listeners are keys and Boolean.TRUE is the value. Adding the same
         * listener weakly twice leaves one entry.
         */
        private final WeakHashMap weakListeners = new WeakHashMap();
        /**
         * Allows duplicates. Adding a listener strongly twice stores it twice, so it appears twice
         * in each snapshot.
         */
        private final List strongListeners = new ArrayList();

        public enum ReferenceStrength {
            Weak, Strong
        }

        @Override
        public Collection snapshot() {
            // Copies into a fresh list, weak listeners first and then strong ones, so later
            // changes to the registry do not alter the returned collection.
            List members = new ArrayList();
            members.addAll(weakListeners.keySet());
            members.addAll(strongListeners);
            return members;
        }

        @Override
        public void add(Object listener, Object args) {
            addListener((LifecycleListener) listener, (ReferenceStrength) args);
        }

        /**
         * Only Weak goes to the weak map. Strong and null both land in the strong list.
         */
        public void addListener(LifecycleListener listener, ReferenceStrength strength) {
            if (strength == ReferenceStrength.Weak) {
                weakListeners.put(listener, Boolean.TRUE);
            } else {
                strongListeners.add(listener);
            }
        }

        @Override
        public void remove(Object listener) {
            removeListener((LifecycleListener) listener);
        }

        public void removeListener(LifecycleListener listener) {
            // Removes one strong occurrence. The weak entry is touched only when no strong copy
            // was found, so a listener registered both ways, or strongly twice, needs one removal
            // per registration.
            if (!strongListeners.remove(listener)) {
                weakListeners.remove(listener);
            }
        }

    }

    private final LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    /**
     * Weak keys with Boolean.TRUE values act as sets of activities. The resumed and started maps
     * follow the same rule.
     */
    private final WeakHashMap createdActivities = new WeakHashMap();
    private final WeakHashMap startedActivities = new WeakHashMap();
    private final WeakHashMap resumedActivities = new WeakHashMap();

    private static final class LifecycleDispatcher extends EventDispatcher {

        @Override
        protected void invokeListener(Object listener, Object args) {
            notifyListener((LifecycleListener) listener, (EventArgs) args);
        }

        protected void notifyListener(LifecycleListener listener, EventArgs args) {}

        private LifecycleDispatcher() {
            // The base dispatcher receives the listener registry and all six lifecycle events.
            super(new ListenerRegistry(), LifecycleEvent.values());
        }

    }

    /**
     * Created on the first getInstance call.
     */
    private static ActivityTracker instance = null;


    private ActivityTracker() {}

    /**
     * Picks the activity from the deepest non-empty state: resumed, else started, else created.
     * The started and resumed sets are only checked when the created set is non-empty. The chosen
     * element is the last one in a copy of that set's key iteration. Example: A is created and
     * started, and B is created, started and resumed. The resumed set is {B}, so B is returned.
     * With nothing tracked, the args hold null.
     */
    private EventArgs.ActivityArgs latestActivityArgs() {
        List activities;
        if (hasCreated()) {
            if (hasStarted()) {
                if (hasResumed()) {
                    activities = new ArrayList(resumedActivities.keySet());
                } else {
                    activities = new ArrayList(startedActivities.keySet());
                }
            } else {
                activities = new ArrayList(createdActivities.keySet());
            }
        } else {
            activities = new ArrayList();
        }
        return new EventArgs.ActivityArgs(
            activities.isEmpty() ? null : (DelegateActivity) activities.get(activities.size() - 1)
        );
    }

    /**
     * The method is synchronized, so concurrent first calls still produce one instance.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    private boolean hasCreated() {
        return !isCreatedEmpty();
    }

    private boolean isCreatedEmpty() {
        return createdActivities.isEmpty();
    }

    private boolean isResumedEmpty() {
        return resumedActivities.isEmpty();
    }

    private boolean isStartedEmpty() {
        return startedActivities.isEmpty();
    }

    private boolean hasResumed() {
        return !isResumedEmpty();
    }

    private boolean hasStarted() {
        return !isStartedEmpty();
    }

    public void addStrongListener(LifecycleListener listener) {
        // The current activity args from latestActivityArgs go along with the listener and its
        // strength.
        dispatcher.add(listener, ListenerRegistry.ReferenceStrength.Strong, latestActivityArgs());
    }

    public void addWeakListener(LifecycleListener listener) {
        dispatcher.add(listener, ListenerRegistry.ReferenceStrength.Weak, latestActivityArgs());
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The result values are wrapped and handed over as they are, with no check against the
        // tracked activities.
        dispatcher.dispatchUnordered(ResultEvent.ON_ACTIVITY_RESULT, new EventArgs.ActivityResultArgs(requestCode, resultCode, data));
    }

    public void activityCreated(DelegateActivity activity) {
        // Checked before the put, so only the first activity of an empty set triggers ON_CREATE.
        // Example: A is created and fires the event; B is then created and fires nothing.
        // Reporting A a second time fires nothing, and the put leaves the set unchanged.
        if (isCreatedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_CREATE, new EventArgs.ActivityArgs(activity));
        }
        createdActivities.put(activity, Boolean.TRUE);
    }

    public void activityDestroyed(DelegateActivity activity) {
        // Removed before the check, so ON_DESTROY fires only when the last created activity
        // leaves, and it carries that leaving activity. Example: with A and B created, destroying
        // A fires nothing; destroying B then fires ON_DESTROY with B.
        createdActivities.remove(activity);
        if (isCreatedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_DESTROY, new EventArgs.ActivityArgs(activity));
        }
    }

    public void activityPaused(DelegateActivity activity) {
        // Same remove-then-check rule: ON_PAUSE fires only when no activity remains resumed.
        resumedActivities.remove(activity);
        if (isResumedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_PAUSE, new EventArgs.ActivityArgs(activity));
        }
    }

    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dispatcher.dispatchUnordered(ResultEvent.ON_REQUEST_PERMISSIONS_RESULT, new EventArgs.PermissionsArgs(requestCode, permissions, grantResults));
    }

    public void activityResumed(DelegateActivity activity) {
        // Same check-then-put rule as activityCreated, applied to the resumed set.
        if (isResumedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_RESUME, new EventArgs.ActivityArgs(activity));
        }
        resumedActivities.put(activity, Boolean.TRUE);
    }

    public void activityStarted(DelegateActivity activity) {
        // ON_START fires only for the first activity to enter an empty started set.
        if (isStartedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_START, new EventArgs.ActivityArgs(activity));
        }
        startedActivities.put(activity, Boolean.TRUE);
    }

    public void activityStopped(DelegateActivity activity) {
        // ON_STOP fires only once the last started activity has been removed.
        startedActivities.remove(activity);
        if (isStartedEmpty()) {
            dispatcher.replayOrdered(LifecycleEvent.ON_STOP, new EventArgs.ActivityArgs(activity));
        }
    }

    public void removeListener(LifecycleListener listener) {
        // The call goes to the dispatcher's own removeListener.
        dispatcher.removeListener(listener);
    }

}
