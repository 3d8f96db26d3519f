package io.attractions.utils

import android.content.Context
import android.content.ContextWrapper
import org.robolectric.RuntimeEnvironment

/**
 * The SDK's process-wide [ApplicationContext] on this test's application. Robolectric runs no
 * content providers and gives every test a new application in the same process, so the context
 * is attached (or moved) here, as the provider attaches it once on a device.
 */
object TestApplicationContext {
    fun current(): ApplicationContext = attach(RuntimeEnvironment.getApplication())

    fun attach(app: Context): ApplicationContext {
        val context = ApplicationContext.instance
        if (context.baseContext == null) {
            ApplicationContext.attach(context, app)
        } else if (context.baseContext !== app) {
            ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(context, app)
        }
        return context
    }
}
