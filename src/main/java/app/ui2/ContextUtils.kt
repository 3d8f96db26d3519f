/*
 * Context extension helpers that copy text to the clipboard, build a context bound to a single
 * locale, and show toasts.
 */
package app.ui2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.Locale

fun Context.copyToClipboard(label: String, text: String, toastMessage: String?) {
    val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)?.also { manager ->
        val clip = ClipData.newPlainText(label, text)
        manager.setPrimaryClip(clip)
    }
    // The toast is shown only when the clipboard service was available and the clip was set.
    clipboard ?: return
    toastMessage?.let { showToast(it) }
}

// Returns a context whose configuration uses the given locale; on API 24+ the default locale list is replaced too.
fun Context.createLocalizedContext(locale: Locale): Context {
    val configuration = resources.configuration
    val overrideConfiguration = Configuration(configuration)
    overrideConfiguration.setLocale(locale)
    // LocaleList and setLocales need API 24; older versions rely only on setLocale above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        //noinspection NewApi
        LocaleSetup.prepare()

        val locales = LocaleList(locale)
        // This changes the process-wide default locale list, not only the returned context.
        LocaleList.setDefault(locales)
        overrideConfiguration.setLocales(locales)
    }

    return createConfigurationContext(overrideConfiguration) ?: this
}

fun Context.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, text, duration).show()
