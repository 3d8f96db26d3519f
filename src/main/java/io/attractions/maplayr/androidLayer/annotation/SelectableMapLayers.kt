/*
 * Picks which child view a tap lands on and updates the children's selected state. Touch events go
 * to a GestureDetector whose TapListener is given two callbacks, and both route to
 * handleSingleTap: one passes updateSelectionState false, so it only reports whether selection
 * would change, and the other passes true, so it applies the change. A child counts as hit through
 * PointHitTestable.isPointInView when it implements that interface, and through its hit rect
 * otherwise. Among the hit children, the one whose rect center is nearest the tap wins.
 * multipleSelection switches between exclusive selection and per-view toggling.
 */
package io.attractions.maplayr.androidLayer.annotation

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import gestures.TapListener
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate

/**
 * Convenient class for handling single tap on multiple views within the MapLayer
 * */
open class SelectableMapLayers(context: Context): MapLayerContainer(context) {
    private class ViewDistance(
        val view: View,
        val distance: Float
    )

    interface PointHitTestable {
        fun isPointInView(x: Int, y: Int): Boolean
    }

    var multipleSelection = false

    private fun handleTapSingle(screenPointCoordinate: ScreenPointCoordinate): Boolean {
        return handleSingleTap(screenPointCoordinate, false)
    }

    private fun handleTapToggle(screenPointCoordinate: ScreenPointCoordinate): Boolean {
        return handleSingleTap(screenPointCoordinate, true)
    }

    /**
     * Returns true if selection changes, or would change when updateSelectionState is false. For
     * example, a tap at (50, 50) that hits rects centered at (40, 40) and (60, 70) gives distances
     * of about 14.1 and 22.4, so the first child becomes the target. On an exact tie the earlier
     * child in children order stays, because the comparison is strict.
     */
    internal open fun handleSingleTap(focalPoint: ScreenPointCoordinate, updateSelectionState: Boolean): Boolean {
        var hasChange = false
        var closestViewDistance: ViewDistance? = null

        children.forEach { child ->
            var touchedRect: Rect? = null

            // For views with PointHitTestable, use the point-specific check
            if (child is PointHitTestable) {
                // After the view confirms the hit, its hit rect is used only for its center in the
                // distance step below.
                if (child.isPointInView(focalPoint.x.toInt(), focalPoint.y.toInt())) {
                    touchedRect = Rect().also {
                        child.getHitRect(it)
                    }
                } else {
                    // Skip this view entirely if point is not in it (don't blindly select it)
                    return@forEach
                }
            } else {
                // Default behavior for regular views
                val rect = Rect().also {
                    child.getHitRect(it)
                }

                if (rect.contains(focalPoint.x.toInt(), focalPoint.y.toInt())) {
                    touchedRect = rect
                }
            }

            if (touchedRect != null) {
                val viewPoint = ScreenPointCoordinate(touchedRect.centerX(), touchedRect.centerY())
                val distanceToViewCenter = (focalPoint - viewPoint).length
                if (closestViewDistance != null) {
                    if (distanceToViewCenter < closestViewDistance!!.distance) {
                        closestViewDistance = ViewDistance(child, distanceToViewCenter)
                    }
                } else {
                    closestViewDistance = ViewDistance(child, distanceToViewCenter)
                }
            }
        }

        val targetView = closestViewDistance?.view

        // In exclusive mode every other selected child is cleared, so a tap that hits nothing
        // deselects them all.
        if (!multipleSelection) {
            children.forEach { child ->
                if (targetView != child && child.isSelected) {
                    if (updateSelectionState) {
                        child.isSelected = false
                    }
                    hasChange = true
                }
            }
        }

        if (targetView != null) {
            // Exclusive mode always selects the target, while multiple mode flips its current
            // state.
            val makeSelected = !multipleSelection || !targetView.isSelected
            if (targetView.isSelected != makeSelected) {
                if (updateSelectionState) {
                    targetView.isSelected = makeSelected
                }
                hasChange = true
            }
        }

        return hasChange
    }

    private val gestureDetector = GestureDetector(
        context,
        TapListener(
            ::handleTapSingle,
            ::handleTapToggle
        )
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
