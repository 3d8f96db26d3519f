/*
 * Empty static callbacks, one per fragment lifecycle event, each taking a
 * DelegateFragment.LifecycleListener and doing nothing, so they serve as do-nothing defaults for
 * listeners that ignore an event.
 */
package app.interactive.screens;

import android.os.Bundle;

import cynelia.com.occasio.ui.DelegateFragment;

public abstract class FragmentLifecycleDefaults {
    public static void onAttach(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onCreate(DelegateFragment.LifecycleListener lifecycleListener, Bundle bundle) {
    }

    public static void onDestroy(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onDestroyView(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onDetach(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onLowMemory(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onPause(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onResume(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    /**
     * The Bundle is ignored, so nothing is written to saved state, and the Bundle given to
     * onCreate is likewise unread.
     */
    public static void onSaveInstanceState(DelegateFragment.LifecycleListener lifecycleListener, Bundle bundle) {
    }

    public static void onStart(DelegateFragment.LifecycleListener lifecycleListener) {
    }

    public static void onStop(DelegateFragment.LifecycleListener lifecycleListener) {
    }
}
