/*
 * Turns activity lifecycle callbacks into app-wide started, resumed and stopped notifications for
 * registered listeners. Before the init provider runs, a Pending implementation only collects
 * listeners; attachInfo then swaps in a Tracker that reuses that list and registers with the
 * Application. The Tracker counts started and resumed activities, notifies when a count leaves
 * zero, and posts onStopped 700 ms after a count reaches zero, cancelling it if the count rises
 * again first.
 */
package io.attractions.utils

import util.EmptyContentProvider as BaseInitProvider
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper

// Tracks whether the user's interface is in the background, foreground, or neither
class ApplicationLifecycle private constructor() {
    internal class InitContextProvider : BaseInitProvider() {
        override fun attachInfo(context: Context, info: ProviderInfo?) {
            // Replace the pending implementation with a tracker that takes over its listeners
            val applicationContext = context.applicationContext
            // The cast requires that implementation is still the initial Pending, so this must run
            // only once per process.
            val tracker = Implementation.Tracker(applicationContext, implementation as Implementation.Pending)
            implementation = tracker
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(tracker)
        }
    }

    interface Listener {
        fun onResumed(context: Context)
        fun onStarted(context: Context)
        fun onStopped(context: Context)
    }

    companion object {
        val instance = ApplicationLifecycle()
        // Replaced by a Tracker once InitContextProvider is attached
        // Until then, listeners are kept in Pending
        private var implementation: Implementation = Implementation.Pending()
    }

    fun addListener(listener: Listener) {
        implementation.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        implementation.removeListener(listener)
    }

    private sealed class Implementation {
        abstract fun addListener(listener: Listener)

        abstract fun removeListener(listener: Listener)

        class Pending : Implementation() {
            val listeners = mutableListOf<Listener>()
            override fun addListener(listener: Listener) {
                listeners += listener
            }

            override fun removeListener(listener: Listener) {
                listeners -= listener
            }
        }

        class Tracker(private val applicationContext: Context, pending: Pending) :
            Implementation(), Application.ActivityLifecycleCallbacks {
            private var startedCount = 0
            private var resumedCount = 0

            /**
             * Same list object as the Pending one, not a copy, so listeners registered before
             * startup stay registered; they get no catch-up calls at the swap.
             */
            private val listeners = pending.listeners

            private val handler = Handler(Looper.getMainLooper())
            private val stopRunnable = Runnable { notifyStoppedFromStop() }
            private val pauseRunnable = Runnable { notifyStoppedFromPause() }

            override fun addListener(listener: Listener) {
                listeners += listener
                // A late listener is brought up to date: if an activity is already started or
                // resumed, it gets onStarted or onResumed at once.
                if (startedCount > 0) {
                    listener.onStarted(applicationContext)
                }
                if (resumedCount > 0) {
                    listener.onResumed(applicationContext)
                }
            }

            override fun removeListener(listener: Listener) {
                listeners -= listener
            }

            private fun notifyStoppedFromStop() {
                // Iterates a copy so a listener may add or remove listeners from inside its
                // callback.
                for (listener in listeners.toList()) {
                    listener.onStopped(applicationContext)
                }
            }

            /**
             * Pause and stop both lead to onStopped, so going to the background can deliver
             * onStopped twice, about 700 ms after the last pause and again after the last stop.
             */
            private fun notifyStoppedFromPause() {
                for (listener in listeners.toList()) {
                    listener.onStopped(applicationContext)
                }
            }

            private
            fun notifyResumed() {
                for (listener in listeners.toList()) {
                    listener.onResumed(applicationContext)
                }
            }

            private
            fun notifyStarted() {
                for (listener in listeners.toList()) {
                    listener.onStarted(applicationContext)
                }
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

            /**
             * Example: switching from activity A to B pauses A (1 to 0, stop queued), then resumes
             * B (count 0, so the queued runnable is cancelled and onResumed fires again); a switch
             * repeats onResumed but sends no onStopped.
             */
            override fun onActivityPaused(activity: Activity) {
                resumedCount--
                if (resumedCount == 0) {
                    handler.postDelayed(pauseRunnable, 700)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (resumedCount == 0) {
                    handler.removeCallbacks(pauseRunnable) // Cancels the Runnable above created in onActivityPaused, if any
                    notifyResumed()
                }
                resumedCount++
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {
                if (startedCount == 0) {
                    handler.removeCallbacks(stopRunnable) // Cancels the Runnable above created in onActivityStopped, if any
                    notifyStarted()
                }
                startedCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // When B starts before A stops, startedCount goes 1, 2, 1 and never hits 0, so no
                // stop is posted; reaching 0 queues onStopped for 700 ms unless another activity
                // starts first.
                startedCount--
                if (startedCount == 0) {
                    handler.postDelayed(stopRunnable, 700)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {}
        }
    }
}
