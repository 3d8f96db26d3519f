/*
 * Routes incoming deep-link URIs to one of three handlers. Location links can override the device
 * position through the LocationManager singleton. Map links set or clear a fixed color
 * transformation on MapView. Links with the app's authorization scheme go to the WebAuthentication
 * custom-tabs listener. Malformed query values are silently ignored, yet the link still counts as
 * handled.
 */
package cynelia.com.occasio.utils

import android.net.Uri
import android.text.TextUtils
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode

object DeepLinkHandler {
    // If this deeplink is handled, it returns true. If this deep link is not handled it returns false.
    @JvmStatic
    fun handle(uri: Uri?): Boolean {
        // A null uri fails every check and returns false. Path checks run before the scheme check,
        // so a /location path under the authorization scheme is treated as a location link.
        return if (uri?.path == "/location") {
            handleLocation(uri)
            true
        } else if (uri?.path == "/map") {
            handleMap(uri)
            true
        } else if (uri?.scheme == BaseOccasioApplication.instance.appAuthorizationScheme) {
            handleAuthorization(uri)
            true
        } else {
            false
        }
    }

    private fun handleLocation(uri: Uri) {
        // Without an override parameter nothing changes; an empty value is likewise ignored.
        val locationOverride = uri.getQueryParameter("override") ?: return

        if (!TextUtils.isEmpty(locationOverride)) {
            // This was a request to clear any override we had set.
            if ("none" == locationOverride) {
                LocationManager.getInstance().stopLocationUpdates()
            } else {
                // For example, "51.5,-0.1" requests that position with 0.0 as the third argument;
                // any part count other than two or three does nothing.
                val locationParts = locationOverride.split(",").toTypedArray()
                try {
                    if (locationParts.size == 2) {
                        LocationManager.getInstance().requestLocation(locationParts[0].toDouble(), locationParts[1].toDouble(), 0.0)
                    } else if (locationParts.size == 3) {
                        LocationManager.getInstance().requestLocation(locationParts[0].toDouble(), locationParts[1].toDouble(), locationParts[2].toDouble())
                    }
                } catch (exception: NumberFormatException) {}
            }
        }
    }

    private fun handleAuthorization(uri: Uri?) {
        // If no listener is set, the result is dropped.
        WebAuthentication.customTabsListener?.onResult(uri)
    }

    private fun handleMap(uri: Uri) {
        val colorMapModeString = uri.getQueryParameter("color-map-mode") ?: return

        if ("none" == colorMapModeString) {
            MapView.setColorTransformationModeOverride(null)
        } else {
            try {
                // For example, color-map-mode=0.5 gives Fixed(0.5f); a non-numeric value leaves
                // the current override unchanged.
                MapView.setColorTransformationModeOverride(ColorTransformationMode.Fixed(colorMapModeString.toFloat()))
            } catch (exception: NumberFormatException) {}
        }
    }
}
