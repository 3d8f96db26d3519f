package io.attractions.maplayr.context

import android.content.res.Configuration
import android.graphics.Rect
import vector.Vector3
import io.attractions.maplayr.MapView
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import app.geometry.matrix.Matrix4
import io.attractions.maplayr.model.geometry.vector.Vector2
import terrain.Bounds
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan
import units.DpUtils

/**
 * Per-frame context of a [MapView]: view size, density, safe area insets and light/dark mode.
 */
sealed interface FrameContext : MapSceneContext {

  /**
   * Light/dark mode derived from the night mode bits of the system UI mode.
   */
  enum class LightDarkMode {
    /** Configuration is not in night mode */
    Light,

    /** Configuration is in night mode */
    Dark,

    /** Night mode is not specified by the configuration */
    Unspecified,
  }

  val height: Int

  val width: Int

  val density: Float

  /**
   * The safe area insets of the map view.
   */
  val safeAreaInsets: Rect

  /**
   * Mode context represents (light/dark).
   *
   * @see LightDarkMode
   */
  val lightDarkMode: LightDarkMode

  companion object {
    /**
     * Returns this frame context as a [MapViewportContext].
     */
    fun FrameContext.asViewportContext(): MapViewportContext =
        when (this) {
          is MapViewportContext -> this
          is MapViewDrawContext.DrawContextFactory.TileDrawContext -> this
          is MapViewFrameContext -> this as MapViewportContext
        }

    /**
     * Creates a frame context.
     * @param internalMapContext The map context to delegate to
     * @param mapView The map view
     * @return The context, or null while the view has no width or height
     */
    fun create(
        internalMapContext: MapSceneContext.Factory.ProjectedMapSceneContext,
        mapView: MapView,
    ): MapViewportContext? {
      return FrameContextImpl.create(
          internalMapContext = internalMapContext,
          mapView = mapView,
      )
    }

    /**
     * With [MapSceneContext], defines the main context for a [MapView].
     */
    sealed interface MapViewportContext : FrameContext, MapSceneContext.Factory.ProjectedMapSceneContext {
      val elevationBoundsCentre: Double

      fun clampToElevationBounds(elevation: Double): Double

      val smallAxisFieldOfView: Float

      val clipSpaceCenter: Vector2

      fun scaleForCoordinate(coordinate: GeographicCoordinate, distance: Double, inset: Double): Double

      val projectionMatrix: Matrix4

      val clipSpaceTop: Vector2

      val viewSize: Vector2

      val verticalFieldOfViewDouble: Double

      val elevationBounds: Bounds<Double>

      val elevationBoundsRange: ClosedFloatingPointRange<Double>

      /** The map point under the camera for a coordinate. */
      fun toLateralPosition(coordinate: GeographicCoordinate): MapPoint = geographicToMapPoint(coordinate)

      /** The camera elevation that fits a span of metres around the coordinate, inset by pixels. */
      fun elevationToFit(coordinate: GeographicCoordinate, span: Double, insets: Double): Double =
          scaleForCoordinate(coordinate, span, insets)

      fun constrainLateralPosition(position: MapPoint): MapPoint = clampToBounds(position)

      fun constrainElevation(elevation: Double): Double = clampToElevationBounds(elevation)
    }

    /**
     * Frame context of a [MapView] that delegates all map content to [mapContext].
     */
    private class FrameContextImpl private constructor(
        private val mapContext: MapSceneContext.Factory.ProjectedMapSceneContext,
        override val density: Float,
        override val width: Int,
        override val height: Int,
        override val safeAreaInsets: Rect,
        override val lightDarkMode: LightDarkMode,
    ) : MapViewportContext,
        MapSceneContext.Factory.ProjectedMapSceneContext by mapContext {

      /**
       * The size of the map view in pixels.
       */
      override val viewSize: Vector2 by UnsynchronizedLazy { Vector2(width.toFloat(), height.toFloat()) }

      /**
       * The size of the map view in pixels, expressed as [MapVector2].
       */
      private val viewSizeDouble: MapVector2 by UnsynchronizedLazy { computeViewSizeDouble() }

      /**
       * The position of the center of the safe area in clip space.
       */
      override val clipSpaceCenter: Vector2 by UnsynchronizedLazy { computeClipSpaceCenter() }

      /**
       * The position of the top of the safe area, horizontally at [clipSpaceCenter], in clip space.
       */
      override val clipSpaceTop: Vector2 by UnsynchronizedLazy { computeClipSpaceTop() }

      /**
       * The screen aspect ratio.
       */
      private val aspectRatio: Float by UnsynchronizedLazy { computeAspectRatio() }

      /**
       * The field of view along the smaller axis of the viewport, in radians.
       *
       * The larger axis has a fixed field of view of 90 degrees; this one is derived from it and the
       * [aspectRatio].
       */
      override val smallAxisFieldOfView: Float by UnsynchronizedLazy { computeSmallAxisFieldOfView() }

      /**
       * The vertical field of view.
       *
       * See [smallAxisFieldOfView] for a full description of how this is computed.
       */
      private val verticalFieldOfView: Float by UnsynchronizedLazy { computeVerticalFieldOfView() }

      /**
       * The vertical field of view, as double.
       *
       * See [verticalFieldOfView] for a full description of how this is computed.
       */
      override val verticalFieldOfViewDouble: Double by UnsynchronizedLazy { computeVerticalFieldOfViewDouble() }

      /**
       * The horizontal field of view.
       *
       * See [smallAxisFieldOfView] for a full description of how this is computed.
       */
      private val horizontalFieldOfView: Float by UnsynchronizedLazy { computeHorizontalFieldOfView() }

      /**
       * The horizontal field of view, as double.
       *
       * See [horizontalFieldOfView] for a full description of how this is computed.
       */
      private val horizontalFieldOfViewDouble: Double by UnsynchronizedLazy { computeHorizontalFieldOfViewDouble() }

      /**
       * The perspective matrix for the view.
       */
      override val projectionMatrix: Matrix4 by UnsynchronizedLazy { createProjectionMatrix() }

      /**
       * The lower and upper bounds of the camera elevation.
       */
      override val elevationBounds: Bounds<Double> by UnsynchronizedLazy { computeElevationBounds() }

      /**
       * The middle of [elevationBounds].
       */
      override val elevationBoundsCentre: Double by UnsynchronizedLazy { computeElevationBoundsCentre() }

      /**
       * [elevationBounds] as a range.
       */
      override val elevationBoundsRange: ClosedFloatingPointRange<Double> by UnsynchronizedLazy {
        computeElevationBoundsRange()
      }

      /**
       * The inset is in pixels per side, applied as in computeMinZoomScale.
       */
      override fun scaleForCoordinate(coordinate: GeographicCoordinate, distance: Double, inset: Double): Double {
        // Halved because the distance spans the whole view while computeMinZoomScale fits a
        // distance from the centre.
        val metersPerMapUnit = distance * projection.scaleFactor(coordinate) / 2
        return computeMinZoomScale(metersPerMapUnit, inset = inset)
      }

      override fun clampToElevationBounds(
          elevation: Double,
      ): Double = clampToRange(elevation, elevationBounds)

      private fun computeElevationBounds(): Bounds<Double> {
        // Inverts the zoom-level scale so the lowest elevation matches the terrain's most detailed
        // zoom level.
        val zoomScale = 1.0 / DpUtils.scaleForZoomLevel(mapContext.defaultTerrain.maxZoomLevel)
        // Based on the height of the safe area
        val minElevation =
            (height - (safeAreaInsets.top + safeAreaInsets.bottom)).toDouble() /
                mapContext.defaultTerrain.tileSize * zoomScale / 2 / tan(verticalFieldOfViewDouble / 2.0)

        // Distance between two opposite corners of the coordinate bounds.
        val viewDiagonal =
            mapContext.coordinateBounds.topLeft.vectorFrom(mapContext.coordinateBounds.bottomRight).length
        // The highest elevation fits half the bounds diagonal from the centre, so the whole
        // coordinate bounds fit in the view.
        val maxElevation = computeMinZoomScale(viewDiagonal / 2.0)
        return Bounds(minElevation, maxElevation)
      }

      private fun computeElevationBoundsCentre() = (elevationBounds.minimum + elevationBounds.maximum) / 2.0

      private fun computeElevationBoundsRange() = elevationBounds.minimum..elevationBounds.maximum

      private fun computeHorizontalFieldOfViewDouble() = horizontalFieldOfView.toDouble()

      private fun computeVerticalFieldOfViewDouble() = verticalFieldOfView.toDouble()

      /**
       * Computes the scale needed to fit [distanceFromCenterMeters] around the center into the view,
       * with the view shrunk by [inset] pixels on each side.
       */
      private fun computeMinZoomScale(distanceFromCenterMeters: Double, inset: Double = 0.0): Double {
        val viewPoint = scaledViewPoint(inset)
        // Whichever axis needs the greater scale wins, so the distance fits along both axes.
        val horizontalScale = distanceFromCenterMeters / viewPoint.x / tan(horizontalFieldOfViewDouble / 2)
        val verticalScale = distanceFromCenterMeters / viewPoint.y / tan(verticalFieldOfViewDouble / 2)
        return max(horizontalScale, verticalScale)
      }

      private fun scaledViewPoint(inset: Double): MapPoint {
        // The inset applies to both sides, so twice the inset is removed; e.g. width 1000 with
        // inset 50 gives a factor of 0.9. An inset of half the size or more makes the factor zero
        // or negative.
        val insetPixels = inset * 2
        return MapPoint(
            (viewSizeDouble.x - insetPixels) / viewSizeDouble.x,
            (viewSizeDouble.y - insetPixels) / viewSizeDouble.y,
        )
      }

      private fun computeHorizontalFieldOfView(): Float =
          when {
            // A wider than tall view keeps the fixed 90 degrees horizontally; a square or portrait
            // view uses the derived smaller angle.
            aspectRatio > 1f -> PI.toFloat() / 2f // Assume the phone is in landscape mode
            else -> smallAxisFieldOfView
          }

      private fun createProjectionMatrix(): Matrix4 {
        val perspectiveMatrix =
            Matrix4.perspective(
                verticalFieldOfView,
                viewSize,
                safeAreaInsets,
                0.1f,
                200f,
            )
        // Flip the y-axis.
        val flipYMatrix = Matrix4.scale(Vector3(1f, -1f, 1f))
        return perspectiveMatrix.multiply(flipYMatrix)
      }

      private fun computeSmallAxisFieldOfView(): Float {
        // Folds landscape ratios below 1 so the same formula serves both orientations; e.g.
        // 1920x1080 gives 1.78, used as 0.5625.
        val aspectRatio = aspectRatio.let {
          when {
            aspectRatio > 1f -> 1f / aspectRatio
            else -> aspectRatio
          }
        }

        // With the larger axis fixed at 90 degrees, tan(45°) = 1, so tan(small/2) = ratio; e.g. a
        // 1080x1920 view (ratio 0.5625) gives 2*atan(0.5625), about 58.7 degrees.
        return 2f * atan(tan((PI / 4f).toFloat()) * aspectRatio)
      }

      private fun computeVerticalFieldOfView(): Float =
          when {
            // Mirrors computeHorizontalFieldOfView: exactly one axis gets 90 degrees, and a square
            // view (ratio 1) counts as portrait.
            aspectRatio > 1f -> smallAxisFieldOfView // Assume the phone is in landscape mode
            else -> PI.toFloat() / 2f
          }

      private fun computeViewSizeDouble(): MapVector2 = MapVector2(width.toDouble(), height.toDouble())

      /**
       * Always defined because create rejects zero width and height.
       */
      private fun computeAspectRatio(): Float = viewSize.x / viewSize.y

      private fun computeClipSpaceCenter(): Vector2 {
        // Centre of the area left after removing the insets, in view pixels, before mapping to the
        // -1..1 range.
        val viewCoordX = safeAreaInsets.left + (viewSize.x - (safeAreaInsets.left + safeAreaInsets.right)) / 2
        val viewCoordY = safeAreaInsets.top + (viewSize.y - (safeAreaInsets.top + safeAreaInsets.bottom)) / 2

        val clipSpaceX = viewCoordX / viewSize.x * 2f - 1f
        val clipSpaceY = viewCoordY / viewSize.y * 2f - 1f

        // Negates y because view coordinates grow downward; e.g. equal top and bottom insets give
        // a centre y of 0.
        return Vector2(clipSpaceX, clipSpaceY) * Vector2(1f, -1f)
      }

      private fun computeClipSpaceTop(): Vector2 =
          Vector2(
              clipSpaceCenter.x,
              -1f * (safeAreaInsets.top / viewSize.y * 2f - 1f),
          )

      /**
       * Every constructor value is compared, and none of the lazily derived values, which follow
       * from them.
       */
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameContextImpl) return false
        if (mapContext != other.mapContext) return false
        // compareTo keeps equals consistent with Float.hashCode, which treats NaN as equal and 0.0
        // and -0.0 as different.
        if (density.compareTo(other.density) != 0) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (safeAreaInsets != other.safeAreaInsets) return false
        return lightDarkMode == other.lightDarkMode
      }

      override fun hashCode(): Int =
          ((((mapContext.hashCode() * 31 + density.hashCode()) * 31 + width) * 31 + height) * 31 +
              safeAreaInsets.hashCode()) * 31 + lightDarkMode.hashCode()

      override fun toString(): String =
          "Impl(" +
              "mapContext=${mapContext}, " +
              "density=${density}, " +
              "width=${width}, " +
              "height=${height}, " +
              "safeAreaInsets=${safeAreaInsets}, " +
              "lightDarkMode=${lightDarkMode}" +
              ")"

      companion object {
        /**
         * Clamps [value] to the range from the minimum (inclusive) to the maximum (inclusive) of [bounds].
         */
        private fun clampToRange(
            value: Double,
            bounds: Bounds<Double>,
        ): Double = min(max(value, bounds.minimum), bounds.maximum)

        /**
         * Creates a map view frame context.
         *
         * @param internalMapContext The scene context
         * @param mapView The view
         * @return The context, or null while the view has no width or height
         */
        fun create(
            internalMapContext: MapSceneContext.Factory.ProjectedMapSceneContext,
            mapView: MapView,
        ): FrameContextImpl? {
          val density = mapView.context.resources.displayMetrics.density
          // A view not yet laid out has zero size; returning null avoids dividing by zero in the
          // aspect ratio and clip-space math.
          val width = mapView.width.takeIf { it > 0 } ?: return null
          val height = mapView.height.takeIf { it > 0 } ?: return null
          val insets = mapView.safeAreaInsets
          // Only the night bits of uiMode are compared; anything other than yes or no becomes
          // Unspecified.
          val mode = when (mapView.context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> LightDarkMode.Dark
            Configuration.UI_MODE_NIGHT_NO -> LightDarkMode.Light
            else -> LightDarkMode.Unspecified
          }

          return FrameContextImpl(
              mapContext = internalMapContext,
              density = density,
              width = width,
              height = height,
              safeAreaInsets = insets,
              lightDarkMode = mode,
          )
        }
      }
    }
  }
}
