/*
 * Draws a map annotation as a white ring with a soft shadow around a coloured inner disc, and
 * clips and scales its child views into that disc. setState picks one of three target sizes and
 * starts a short linear animation toward it. draw reads the animation's current value, takes
 * circle and icon scales from the active Transition, and keeps invalidating until the animation
 * ends. Until the first setState call the transition is Initial and nothing is drawn, not even the
 * children.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import util.DpUtils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.widget.FrameLayout

import io.attractions.maplayr.model.opengl.camera.movement.animation.Animation

import kotlin.math.min

internal class MapAnnotationIcon(context: Context) : FrameLayout(context) {

    private val shadowRadius = DpUtils.dpToPx(2f, context)
    private val outerRingWidth = DpUtils.dpToPx(2f, context)
    private val iconPadding = DpUtils.dpToPx(2f, context)

    /**
     * Only a starting value: draw returns early while transition is Initial, and setState replaces
     * it before anything is drawn.
     */
    private var animation =
        Animation(System.nanoTime(), 0.2, Animation.Easing.Linear, 1.0)
    private var transition: Transition = Transition.Initial

    private val innerCirclePaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val outerRingWithShadowPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = Color.WHITE
        setShadowLayer(shadowRadius, 0f, 0f, Color.argb(64, 0, 0, 0))
    }

    private fun setAnimation(animation: Animation) {
        this.animation = animation
        invalidate()
    }

    /**
     * Equal transitions (data-class equality) are ignored so a repeated request does not restart
     * the animation; otherwise a fresh animation starts from now.
     */
    private fun setTransition(transition: Transition) {
        if(transition != this.transition) {
            this.transition = transition
            setAnimation(Animation(
                System.nanoTime(),
                0.2,
                Animation.Easing.Linear
            ))
        }
    }

    init {
        // Every side is inset by icon padding plus ring width plus shadow radius, so children are
        // laid out inside the drawn circle.
        setPadding(
            (iconPadding + outerRingWidth + shadowRadius).toInt(),
            (iconPadding + outerRingWidth + shadowRadius).toInt(),
            (iconPadding + outerRingWidth + shadowRadius).toInt(),
            (iconPadding + outerRingWidth + shadowRadius).toInt()
        )
        // A FrameLayout with no background skips its own drawing by default, so this is needed for
        // the overridden draw to run.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        val transition = transition
        if(transition !is Transition.Actual) return

        val now = System.nanoTime()

        val curveInterpolationValue = animation.valueAt(now)
        val circleScale = transition.getCircleScale(curveInterpolationValue)
        val imageScale = transition.getIconScale(curveInterpolationValue)

        // Despite the name this is a radius: half the smaller side minus the shadow and two ring
        // widths. For a 100 px square view with 4 px shadow, ring and padding it is 50 - 12 = 38,
        // so Selected gives an outer circle of 46 and an inner disc of 42.
        val circleDiameter = (min(width, height) / 2).toFloat() - (shadowRadius + outerRingWidth + outerRingWidth)
        val radius = circleDiameter * circleScale

        canvas.drawCircle(width / 2f, height / 2f, (iconPadding + outerRingWidth + radius).toFloat(), outerRingWithShadowPaint)
        canvas.drawCircle(width / 2f, height / 2f, (iconPadding + radius).toFloat(), innerCirclePaint)

        // Minimized has an icon scale of 0, so its children are skipped entirely; the clip uses
        // the bare radius without iconPadding, keeping children inside the inner disc.
        if(imageScale > 0.0) {
            val save = canvas.save()
            canvas.clipPath(
                Path().apply {
                    addCircle(width / 2f, height / 2f, radius.toFloat(), Path.Direction.CCW)
                }
            )
            canvas.scale(imageScale.toFloat(), imageScale.toFloat(), width / 2f, height / 2f)
            super.draw(canvas)
            canvas.restoreToCount(save)
        }

        if(animation.isActive(now)) invalidate()
    }

    var innerCircleColor: Int
        get() = innerCirclePaint.color
        set(value) { innerCirclePaint.color = value }

    fun setState(newState: State) {
        val transition = transition
        // On the first call start and end are the same state, so the view appears at that size
        // with no visible growth; asking again for the current target does nothing.
        if(transition !is Transition.Actual) {
            setTransition(Transition.Actual(newState, newState))
        } else if(transition.end != newState) {
            val now = System.nanoTime()
            val curveInterpolationValue = animation.valueAt(now)

            // Start the new transition from wherever the running one currently is
            setTransition(
                Transition.Actual(
                    when {
                        // Example: switching away from a Minimized-to-Maximized transition at 0.5
                        // starts from circle 0.5 and icon 0.375, so reversing midway does not
                        // jump.
                        curveInterpolationValue >= 1.0 -> transition.end
                        curveInterpolationValue <= 0.0 -> transition.start
                        else -> AbstractState.Intermediate(transition, curveInterpolationValue)
                    },
                    newState
                )
            )
        }
    }

    private interface AbstractState {
        val circleScale: Double
        val iconScale: Double

        data class Intermediate(
            private val transition: Transition.Actual,
            private val progress: Double
        ) : AbstractState {
            /**
             * Both scales are fixed when the snapshot is built, so they stay put while the new
             * transition animates away from them.
             */
            override val circleScale = transition.getCircleScale(progress)
            override val iconScale = transition.getIconScale(progress)
        }
    }

    /**
     * Target circle scale (a fraction of the full radius) and icon scale for each visible state.
     */
    enum class State : AbstractState {
        Minimized {
            override val circleScale = 0.25
            override var iconScale = 0.0
        },
        Maximized {
            override val circleScale = 0.75
            override val iconScale = 0.75
        },
        Selected {
            override val circleScale = 1.0
            override val iconScale = 1.0
        }
    }

    private sealed interface Transition {
        object Initial : Transition
        data class Actual(
            internal val start: AbstractState,
            internal val end: State,
        ) : Transition {
            /**
             * Linear interpolation; e.g. Maximized to Selected at progress 0.4 gives 0.75 + 0.25 ×
             * 0.4 = 0.85.
             */
            fun getCircleScale(progress: Double): Double =
                start.circleScale + (end.circleScale - start.circleScale) * progress

            fun getIconScale(progress: Double): Double =
                start.iconScale + (end.iconScale - start.iconScale) * progress
        }
    }
}
