/*
 * Each subclass constructor posts a CREATED SessionEvent to the EventBus instance, carrying the
 * session and wallpaper UUIDs; either may be null. The companion holds a map from UUIDs to weak
 * references and a set of tracked objects. It also registers one application lifecycle listener,
 * whose onResumed reads each weak reference in the map. Starting and stopping are ignored.
 */
package terrain

import android.content.Context
import eventbus.EventBus
import events.EventType
import events.SessionEvent
import io.attractions.utils.ApplicationLifecycle
import java.lang.ref.WeakReference
import java.util.UUID
import io.attractions.maplayr.context.MapSceneContext
import livedata.LiveData2

abstract class SessionTracker protected constructor(
    sessionUuid: UUID?,
    wallpaperUuid: UUID?
) {
    companion object {
        private val sessions = HashMap<UUID, WeakReference<Any>>()
        private val trackedObjects = LinkedHashSet<Any>()

        /**
         * Runs once, when the companion is first initialized, so the listener is added a single
         * time however many trackers are created.
         */
        init {
            ApplicationLifecycle.instance.addListener(object : ApplicationLifecycle.Listener {
                override fun onStarted(applicationContext: Context) = Unit
                override fun onStopped(applicationContext: Context) = Unit

                override fun onResumed(applicationContext: Context) {
                    for ((_, ref) in sessions) {
                        ref.get()
                    }
                }
            })
        }
    }

    /**
     * Subclasses supply the current projected scene context as LiveData2, and the value may be
     * null.
     */
    abstract val state: LiveData2<MapSceneContext.Factory.ProjectedMapSceneContext?>

    /**
     * Base-class init runs before subclass property initializers, so the event is posted before
     * state or any subclass field is set.
     */
    init {
        EventBus.instance.post(EventType.CREATED, SessionEvent(sessionUuid, wallpaperUuid))
    }
}
