/*
 * Holds a distance and a time string and returns one of them by flag.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

class DirectionLabels(private val distance: String, private val time: String) {

    fun getString(showDistance: Boolean): String {
        return if (showDistance) distance else time
    }

}
