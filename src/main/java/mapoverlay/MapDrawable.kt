/*
 * Defines objects redrawn once per map frame from a MapViewFrameContext, and the label contract
 * used to place Android views over the map. A TerrainLabel's default onDraw finds the level of its
 * coordinate from the frame's buildings, or uses the default terrain when there is none. It then
 * projects the coordinate at that terrain's elevation and moves, fades, orders or hides the label.
 */
package mapoverlay

import android.view.View
import android.view.ViewParent
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.context.MapViewFrameContext.Factory.asFrameContext
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import io.attractions.maplayr.model.map.Level
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

interface MapDrawable {

    fun onDraw(mapViewFrameContext: MapViewFrameContext)

    /**
     * Mirrors the View getters and setters that positionLabel needs, so a View subclass can
     * satisfy it with its existing methods.
     */
    interface LabelView {
        fun getPivotX(): Float
        fun getPivotY(): Float

        fun getWidth(): Int
        fun getHeight(): Int

        fun getParent(): ViewParent?

        fun isSelected(): Boolean

        fun setVisibility(visibility: Int)
        fun setAlpha(alpha: Float)
        fun setX(x: Float)
        fun setY(y: Float)
        fun setZ(z: Float)
    }

    interface TerrainLabel: MapDrawable, LabelView {
        val geographicCoordinate: GeographicCoordinate

        /**
         * Returning null places the label on TerrainId.Default.
         */
        fun getLevel(buildings: Set<Building>): Level?

        override fun onDraw(mapViewFrameContext: MapViewFrameContext) {
            val coordinate = geographicCoordinate

            val level = getLevel(mapViewFrameContext.buildings)

            val terrainId = level?.terrainId ?: TerrainId.Default

            positionLabel(mapViewFrameContext, coordinate, terrainId)
        }

        companion object TerrainLabelPlacer {
            private fun LabelView.positionLabel(
                context: MapViewFrameContext,
                coordinate: GeographicCoordinate,
                terrainId: TerrainId,
            ) {
                val terrainContext = context.asFrameContext()

                val pivotCoordinate = ScreenPointCoordinate(getPivotX(), getPivotY())

                val terrainConfiguration = terrainContext.terrainConfigurations.firstOrNull {
                    it.id == terrainId
                } ?: run {
                    setVisibility(View.GONE)
                    return
                }

                // The coordinate is projected at the terrain's elevation. The pivot is subtracted
                // so that the pivot point lands on the coordinate. For example, a projected point
                // (100, 200) with pivot (20, 40) gives x = 80, y = 160.
                val screenCoordinate = terrainContext.geographicToScreenPoint(
                    coordinate,
                    terrainContext.zPositionFor(terrainConfiguration.elevationAboveDefaultTerrain),
                ) - pivotCoordinate

                val x = screenCoordinate.x
                val y = screenCoordinate.y

                // A label is hidden once it lies entirely outside its parent. For example, x =
                // -120 with width 100 gives -20 < 0. getParent() must return a View here, or the
                // cast throws.
                val isOutOfBounds = when {
                    x + getWidth() < 0f -> true
                    x > (getParent() as View).width -> true
                    y + getHeight() < 0f -> true
                    y > (getParent() as View).height -> true
                    // A fully transparent terrain layer hides its labels too, even when they are
                    // on screen.
                    terrainConfiguration.layerAlpha == 0f -> true
                    else -> false
                }

                if (isOutOfBounds) {
                    setVisibility(View.GONE)
                    return
                } else {
                    setVisibility(View.VISIBLE)
                    setAlpha(terrainConfiguration.layerAlpha)

                    setX(x)
                    setY(y)
                    // Z follows screen y, so lower labels draw above higher ones. Selection adds
                    // 10000 to lift a label above unselected ones whose y is below that offset.
                    setZ(if (isSelected()) y + 10000f else y)
                }
            }
        }
    }
}
