/*
 * Forwards a fragment's lifecycle callbacks to listeners registered against an id kept in the
 * fragment's arguments. Each callback goes through a process-wide registry to a per-id dispatcher.
 * That dispatcher holds listeners weakly and remembers how far the ordered lifecycle has advanced,
 * so a listener added late first receives the opening events already passed. The created and saved
 * bundles travel in a per-instance StateBundles object handed along as the event data. Arguments
 * from createArguments must be set before the fragment is attached, since every callback reads the
 * id from them.
 */
package cynelia.com.occasio.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.WeakHashMap;

public abstract class DelegateFragment extends Fragment {

    /**
     * Per-instance holder passed as data to every dispatch, so listeners read the bundles recorded
     * by this fragment.
     */
    private final StateBundles state = new StateBundles();

    /**
     * Mutable pair of the bundles last seen in onCreate and onSaveInstanceState; both stay null
     * until those callbacks run.
     */
    private static class StateBundles {
        private Bundle createdState;
        private Bundle savedState;

        static Bundle getSavedState(StateBundles bundles) {
            return bundles.savedState;
        }

        static Bundle getCreatedState(StateBundles bundles) {
            return bundles.createdState;
        }

        static void setSavedState(StateBundles bundles, Bundle savedState) {
            bundles.savedState = savedState;
        }

        static void setCreatedState(StateBundles bundles, Bundle createdState) {
            bundles.createdState = createdState;
        }
    }

    public interface LifecycleListener {
        void onAttach();
        void onCreate(Bundle savedInstanceState);
        void onLowMemory();
        void onSaveInstanceState(Bundle outState);
        void onResume();
        void onPause();
        void onStart();
        void onStop();
        void onDestroy();
        void onDetach();

    }

    /**
     * Draws a random int as the delegate id. The framework keeps a fragment's arguments across
     * recreation, so a recreated fragment reaches the same dispatcher and listeners.
     */
    protected static Bundle createArguments() {
        Bundle args = new Bundle();
        args.putInt("ARGUMENT_DELEGATE_FRAGMENT_ID", new Random().nextInt());
        return args;
    }

    /**
     * Requires arguments to be set; a Bundle without the key yields 0.
     */
    private int getDelegateId() {
        return getArguments().getInt("ARGUMENT_DELEGATE_FRAGMENT_ID");
    }

    @SuppressWarnings("WeakerAccess")
    public void addListener(LifecycleListener listener) {
        // Creates the dispatcher if none exists yet, then replays past opening events and any
        // saved state to the new listener before returning.
        DelegateRegistry.getInstance().addListener(getDelegateId(), listener, state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opening events dispatch after super, so listeners see the fragment already in its new
        // state. The closing events below dispatch before super, while the fragment is still in
        // the old one.
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_ATTACH, state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is stored first so the ON_CREATE callback can read it; it is null on a first
        // creation.
        StateBundles.setCreatedState(state, savedInstanceState);
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_CREATE, state);
    }

    @Override
    public void onDestroy() {
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_DESTROY, state);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_DETACH, state);
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unordered events leave the recorded lifecycle position unchanged and are never replayed
        // to later listeners.
        DelegateRegistry.getInstance().dispatchUnorderedEvent(getDelegateId(), UnorderedEvent.ON_LOW_MEMORY, state);
    }

    @Override
    public void onPause() {
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_PAUSE, state);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_RESUME, state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is kept after dispatch as well, so a listener added later is handed it by
        // LifecycleDispatcher.
        StateBundles.setSavedState(state, outState);
        DelegateRegistry.getInstance().dispatchUnorderedEvent(getDelegateId(), UnorderedEvent.ON_SAVE_INSTANCE_STATE, state);
    }

    @Override
    public void onStart() {
        super.onStart();
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_START, state);
    }

    @Override
    public void onStop() {
        DelegateRegistry.getInstance().dispatchLifecycleEvent(getDelegateId(), LifecycleEvent.ON_STOP, state);
        super.onStop();
    }

    // Opening events report their own position; closing events step back to just before their opening counterpart.
    private enum LifecycleEvent implements EventDispatcher.OrderedCallback {
        ON_ATTACH {
            @Override
            public int getOrder() {
                return ordinal();
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onAttach();
            }
        },
        ON_CREATE {
            @Override
            public int getOrder() {
                return ordinal();
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onCreate(StateBundles.getCreatedState(state));
            }
        },
        ON_START {
            @Override
            public int getOrder() {
                return ordinal();
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onStart();
            }
        },
        ON_RESUME {
            @Override
            public int getOrder() {
                return ordinal();
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onResume();
            }
        },
        ON_PAUSE {
            @Override
            public int getOrder() {
                // ON_RESUME has ordinal 3, so ON_PAUSE records 2; a listener added while paused is
                // replayed ON_ATTACH, ON_CREATE and ON_START.
                return ON_RESUME.ordinal() - 1;
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onPause();
            }
        },
        ON_STOP {
            @Override
            public int getOrder() {
                // Records 1, so a listener added after stop gets only ON_ATTACH and ON_CREATE
                // replayed.
                return ON_START.ordinal() - 1;
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onStop();
            }
        },
        ON_DESTROY {
            @Override
            public int getOrder() {
                return ON_CREATE.ordinal() - 1;
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onDestroy();
            }
        },
        ON_DETACH {
            @Override
            public int getOrder() {
                // Records -1, the same as a fresh dispatcher, so nothing is replayed after detach.
                return ON_ATTACH.ordinal() - 1;
            }

            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onDetach();
            }
        };

        /**
         * Each constant maps itself to the matching listener method, pulling a bundle from the
         * state where that method takes one.
         */
        abstract protected void callListener(LifecycleListener listener, StateBundles state);

        @Override
        public void invoke(Object o, Object data2) {
            // The dispatcher passes untyped objects; the casts restore the types that
            // DelegateRegistry passes in.
            callListener((LifecycleListener) o, (StateBundles) data2);
        }
    }

    /**
     * Events that can arrive at any point of the lifecycle; they go to the listeners present now
     * and are not recorded for replay.
     */
    private enum UnorderedEvent implements EventDispatcher.Callback2 {
        ON_LOW_MEMORY {
            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onLowMemory();
            }
        },
        ON_SAVE_INSTANCE_STATE {
            @Override
            protected void callListener(LifecycleListener listener, StateBundles state) {
                listener.onSaveInstanceState(StateBundles.getSavedState(state));
            }
        };

        abstract protected void callListener(LifecycleListener listener, StateBundles state);

        @Override
        public void invoke(Object o, Object data2) {
            callListener((LifecycleListener) o, (StateBundles) data2);
        }
    }

    /**
     * Lazily created singleton mapping delegate ids to dispatchers, shared by every
     * DelegateFragment in the process.
     */
    private static class DelegateRegistry {

        private static DelegateRegistry instance;

        /**
         * Raw SparseArray, so lookups are cast back to LifecycleDispatcher.
         */
        private final SparseArray dispatchers = new SparseArray<LifecycleDispatcher>();

        private LifecycleDispatcher getOrCreateDispatcher(int delegateId) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) dispatchers.get(delegateId);
            if (lifecycleDispatcher != null)
                return lifecycleDispatcher;
            LifecycleDispatcher dispatcher = new LifecycleDispatcher();
            dispatchers.put(delegateId, dispatcher);
            return dispatcher;
        }

        static DelegateRegistry getInstance() {
            return getOrCreateInstance();
        }

        /**
         * Synchronized so concurrent first calls cannot create two registries.
         */
        private static synchronized DelegateRegistry getOrCreateInstance() {
            if (instance == null)
                instance = new DelegateRegistry();
            return instance;
        }

        public void addListener(int delegateId, LifecycleListener lifecycleListener, StateBundles state) {
            getOrCreateDispatcher(delegateId).add(lifecycleListener, null, state);
        }

        @SuppressWarnings("WeakerAccess")
        public void dispatchLifecycleEvent(int delegateId, LifecycleEvent event, StateBundles state) {
            // A dispatcher is created even when nobody has subscribed, so the lifecycle position
            // is tracked for listeners that arrive later.
            getOrCreateDispatcher(delegateId).replayOrdered(event, state);
        }


        public void dispatchUnorderedEvent(int delegateId, UnorderedEvent event, StateBundles state) {
            getOrCreateDispatcher(delegateId).dispatchUnordered(event, state);
        }
    }

    /**
     * Keeps listeners as weak keys of a WeakHashMap, so a listener referenced nowhere else can be
     * collected and drops out of dispatch without removal; the entry argument is ignored.
     */
    private static class WeakListenerStore implements EventDispatcher.ListenerStore {
        private final WeakHashMap listeners = new WeakHashMap<LifecycleListener, Boolean>();

        public void putEntry(LifecycleListener listener, Void entry) {
            listeners.put(listener, true);
        }

        public void removeEntry(LifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void add(Object listener, Object entry) {
            putEntry((LifecycleListener) listener, (Void) entry);
        }

        @Override
        public void remove(Object listener) {
            removeEntry((LifecycleListener) listener);
        }

        @Override
        public Collection snapshot() {

            // Copies the keys so dispatch iterates a fixed list even if listeners are added,
            // removed or collected meanwhile.
            return new ArrayList<LifecycleListener>(listeners.keySet());
        }

    }

    private static class LifecycleDispatcher extends EventDispatcher {

        /**
         * Sends the last saved bundle if one exists; before the first onSaveInstanceState it is
         * null and the listener gets nothing.
         */
        protected void dispatchSaveState(LifecycleListener listener, StateBundles states) {
            if (StateBundles.getSavedState(states) != null)
                listener.onSaveInstanceState(StateBundles.getSavedState(states));
        }

        @Override
        protected void invokeListener(Object listener, Object data) {
            // Runs at the end of EventDispatcher.add, after the replay, so a late listener gets
            // onSaveInstanceState after its opening events.
            dispatchSaveState((LifecycleListener) listener, (StateBundles) data);
        }

        private LifecycleDispatcher() {
            // values() puts each LifecycleEvent at the index of its ordinal, which is what the
            // replay loop in EventDispatcher.add indexes by.
            super(new WeakListenerStore(), LifecycleEvent.values());
        }
    }

}
