/*
 * Binds the SDK's ApplicationContext singleton to the application of the running Robolectric test,
 * and rebinds it only when that application changes. Repeated calls within one test therefore
 * return the singleton without any further work.
 */
package io.attractions.utils

import android.content.Context
import android.content.ContextWrapper
import eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * The SDK's process-wide [ApplicationContext] on this test's application. Robolectric runs no
 * content providers and gives every test a new application in the same process, so the SDK's
 * provider is run here for each new application, as on a device at each process's start: it
 * attaches the context and starts sending the SDK's events, on a bus with no earlier listener.
 */
object TestApplicationContext {
    fun current(): ApplicationContext = attach(RuntimeEnvironment.getApplication())

    fun attach(app: Context): ApplicationContext {
        val context = ApplicationContext.instance
        // Compared by identity: the same application object means the context is already attached,
        // so nothing is reset.
        if (context.baseContext !== app) {
            // Clears the wrapper's base so that the context can take the new application;
            // ContextWrapper.attachBaseContext throws once a base is already set.
            ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(context, null)
            // Clears listeners registered under an earlier test's application, so the restarted
            // events reach only this test's listeners.
            ReflectionHelpers.getField<MutableList<*>>(EventBus.instance, "listeners").clear()
            // Called while the application attaches, before it is its own application context.
            ApplicationContext.ApplicationContextProvider().attachInfo(object : ContextWrapper(app) {
                override fun getApplicationContext() = app
            }, null)
        }
        return context
    }
}
