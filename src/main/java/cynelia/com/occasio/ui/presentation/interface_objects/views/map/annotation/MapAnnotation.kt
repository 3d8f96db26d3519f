/*
 * Builds a map annotation view whose icon (a loaded image or a count inside a circle container)
 * and text label are driven by bound properties. The init block registers appliers on the
 * ApplierContainer, so property values set the label font, text, size and colour, the count, the
 * image, whether the annotation can be hit, and trigger redraws when location or level change. On
 * each map frame, onDraw(MapViewFrameContext) picks a selected, maximised, minimised or hidden
 * look from selection and the ground resolution thresholds. Selection is written back to
 * isSelected, and drawing and measuring go through the CompatDispatch and ArchitectDispatch hooks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import mapoverlay.MapDrawable
import units.DpUtils

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.AnyProperty
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.ui.MinimizationMode
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDispatch
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDispatch
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat
import cynelia.com.occasio.update_notifications.CoordinateFormat

import io.attractions.maplayr.androidLayer.annotation.defaultAnnotation.BaseAnnotationView
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.map.Level
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.UnsynchronizedLazy

import loading.ImageLoadCallback

/**
 * Built in code from a Parent, whose context becomes the view context, so the usual view
 * constructors are not provided.
 */
@SuppressLint("ViewConstructor")
class MapAnnotation(
    parent: Parent,
    @get:JvmName("getAnnotationProperties") val properties: MapAnnotationProperties
) : BaseAnnotationView(parent.getContext()), IOccasioCompatible, MapDrawable.TerrainLabel {

    /**
     * A square image of 24dp converted to pixels; it is created on first access, which happens
     * inside the mapAnnotationIcon initializer.
     */
    private val mapAnnotationIconImageView by UnsynchronizedLazy {
        ImageView(context).apply {
            val density = DpUtils.getDpToPx(24f, context).toInt()
            layoutParams = LinearLayout.LayoutParams(density, density)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * The icon has content when an image has loaded or the count text is non-blank; null text
     * gives null == false, which is false, so "3" shows the icon and "" or null does not unless a
     * drawable exists.
     */
    internal fun canMapAnnotationIconImageViewBeVisible(): Boolean {
        return mapAnnotationIconImageView.drawable != null || mapAnnotationIconTextView.text?.isBlank() == false
    }

    private val mapAnnotationIconTextView by UnsynchronizedLazy {
        CountTextView(context).apply {
            val density = DpUtils.getDpToPx(24f, context).toInt()
            layoutParams = LinearLayout.LayoutParams(density, density)
        }
    }

    /**
     * Created once on first access, either here, through createAnnotationIcon or through the
     * colour applier, and it attaches itself to this view as a side effect.
     */
    internal val mapAnnotationIcon: MapAnnotationIcon by UnsynchronizedLazy {
        MapAnnotationIcon(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            addView(mapAnnotationIconImageView)
            addView(mapAnnotationIconTextView)
            // Index 0 places the icon before any children the base view has already added.
            this@MapAnnotation.addView(this, 0)
            // Both inner views were just added, so this check reads their current content without
            // touching this lazy again.
            visibility = if (canMapAnnotationIconImageViewBeVisible()) VISIBLE else GONE
        }
    }

    /**
     * Returns the same lazily created instance on every call.
     */
    override fun createAnnotationIcon(): View {
        return mapAnnotationIcon
    }

    private val parentHelper = ParentHelper(parent)

    override fun getProperties(): MapAnnotationProperties = properties

    override fun getInterfaceFragment(): InterfaceFragment = parentHelper.interfaceFragment

    override fun getMainActivity(): MainActivity = parentHelper.mainActivity

    override fun getPushFragment(): PushFragment = parentHelper.pushFragment

    override fun getModalFragment(): ModalFragment = parentHelper.modalFragment

    override fun getStoryboardInterface(): StoryboardInterface = parentHelper.storyboardInterface

    private val applierContainer =  ApplierContainer()

    override fun <T> apply(property: AnyProperty<T>, closure: SingleApplier<T>) {
        applierContainer.apply(property, closure)
    }

    override fun apply(closure: AbstractApplier) {
        applierContainer.apply(closure)
    }

    /**
     * Passed to every CompatDispatch call on this view; it stays null until setOccasioCompat runs.
     */
    private var iOccasioCompat: IOccasioCompat? = null

    override fun setOccasioCompat(iOccasioCompat: IOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat
        // The hook is notified only after the field is stored, so dispatch calls it makes can
        // already reach this view's state.
        CompatDispatch.compatConnected(iOccasioCompat, this)
    }

    private var iOccasioArchitect: IOccasioArchitect? = null

    override fun setOccasioArchitect(iOccasioArchitect: IOccasioArchitect) {
        this.iOccasioArchitect = iOccasioArchitect
    }

    override fun preDrawFromParent(canvas: Canvas, top: Int, left: Int, right: Int, bottom: Int) {
        CompatDispatch.preDrawFromParent(iOccasioCompat, this, canvas, top, left, right, bottom)
    }

    override fun postDrawFromParent(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        CompatDispatch.postDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom)
    }

    /**
     * Base drawing is wrapped between the pre and post hooks, in that order.
     */
    override fun onDraw(canvas: Canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas)
        super<BaseAnnotationView>.onDraw(canvas)
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas)
    }

    override fun getAsAndroidView() = this

    init {
        // The label starts invisible and is shown only once a frame decides on a selected or
        // maximised look.
        annotationLabel.visibility = INVISIBLE
        // Animates the visibility changes of the icon and label made on each frame.
        layoutTransition = LayoutTransition()
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        apply(properties.iconLabelFont) { font ->
            labelTypeFace = font?.resolveTypeface()
        }
        apply(properties.iconLabel) { text ->
            labelText = text?.text
        }
        apply(properties.iconLabelFontSize) {
            labelTextSize = it.toFloat()
        }

        // One colour drives both the label text and the icon's inner circle; this touches
        // mapAnnotationIcon, creating and attaching it if needed.
        apply(properties.iconColour) { color ->
            labelTextColor = ColorStateList.valueOf(color.argb)
            mapAnnotationIcon.innerCircleColor = color.argb
        }
        apply(properties.iconCount) {
            // A null count gives null text, which makes the icon count as empty for the visibility
            // check.
            mapAnnotationIconTextView.text = it?.toInt()?.toString()
        }
        // The closure form reads the optional image through the updatables; when there is no
        // image, nothing is loaded and the image view keeps its current drawable.
        apply { _, updatables ->
            properties.iconImage.getOptionalValue(updatables)?.resolve(updatables)
                ?.loadInto(
                    null,
                    mapAnnotationIconImageView,
                    object : ImageLoadCallback {
                        // The drawable is only present after loading, so visibility is checked
                        // again here rather than when the load starts.
                        override fun onSuccess() {
                            mapAnnotationIcon.visibility =
                                if (canMapAnnotationIconImageViewBeVisible()) VISIBLE else GONE
                        }

                        // Cancelled or failed loads leave the icon visibility as it was.
                        override fun onCancelled() {
                        }

                        override fun onFailure() {
                        }
                    },
                    null
                )
        }
        apply(properties.selectable) {
            // Stored for isPointInView, which rejects touches while this is false.
            selectable = it.value
        }
        apply(properties.location) {
            // Location and level are read during drawing, so a redraw is enough to pick up new
            // values.
            invalidate()
        }
        apply(properties.level) {
            invalidate()
        }
    }

    /**
     * Selection takes priority over the zoom thresholds, and the base TerrainLabel drawing runs
     * before the visibility is chosen.
     */
    override fun onDraw(mapViewFrameContext: MapViewFrameContext) {
        latestMapViewFrameContext = mapViewFrameContext
        super<MapDrawable.TerrainLabel>.onDraw(mapViewFrameContext)
        if (isSelected) {
            mapAnnotationIcon.visibility =
                if (canMapAnnotationIconImageViewBeVisible()) VISIBLE else GONE
            mapAnnotationIcon.setState(MapAnnotationIcon.State.Selected)
            annotationLabel.visibility = VISIBLE
        } else {
            when (getState(resources, mapViewFrameContext, properties)) {
                State.Maximised -> {
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) VISIBLE else GONE
                    mapAnnotationIcon.setState(MapAnnotationIcon.State.Maximized)
                    annotationLabel.visibility = VISIBLE
                }

                State.Minimised -> {
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) VISIBLE else GONE
                    mapAnnotationIcon.setState(MapAnnotationIcon.State.Minimized)
                    annotationLabel.visibility = INVISIBLE
                }

                State.Hidden -> {
                    // Hidden keeps the icon's space (INVISIBLE) when it has content, but collapses
                    // it (GONE) when empty.
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) INVISIBLE else GONE
                    annotationLabel.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * The select or deselect action runs only when setValue returns true.
     */
    private fun privateSetSelected(selected: Boolean) {
        if (properties.isSelected.setValue(Bool(selected))) {
            properties.performAction(
                this,
                if (selected) "select" else "deselect"
            )
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        // The base view records the selection before the property and action are updated.
        super.dispatchSetSelected(selected)
        privateSetSelected(selected)
    }

    /**
     * False by default, so the annotation ignores taps until the selectable property turns it on.
     */
    private var selectable = false

    override fun isPointInView(x: Int, y: Int): Boolean {
        return if (selectable) {
            super.isPointInView(x, y)
        } else {
            false
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Every child must carry LinearLayout.LayoutParams, otherwise this cast throws; the
        // child's margins are passed as the bounds arguments of the hooks.
        val lp = child.layoutParams as LinearLayout.LayoutParams
        CompatDispatch.preDrawFromParent(
            child,
            canvas,
            lp.leftMargin,
            lp.topMargin,
            lp.rightMargin,
            lp.bottomMargin
        )
        val returnValue = super.drawChild(canvas, child, drawingTime)
        CompatDispatch.postDrawFromParent(
            child,
            canvas,
            lp.leftMargin,
            lp.topMargin,
            lp.rightMargin,
            lp.bottomMargin
        )
        return returnValue
    }

    override fun draw(canvas: Canvas) {
        // Only a pre-draw hook wraps this pass; the post hooks are called from onDraw.
        CompatDispatch.preDraw(iOccasioCompat, this, canvas)
        super.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val derivation = ArchitectDispatch.derive(
            iOccasioArchitect,
            this,
            widthMeasureSpec,
            heightMeasureSpec
        )
        // An architect may replace the measure specs; with no derivation the parent's specs are
        // used as they are.
        if (derivation != null) {
            super.onMeasure(
                derivation.viewWidthSpec,
                derivation.viewHeightSpec
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Compares the level text with each level identifier across all buildings and returns the
     * first match in iteration order; a null level or no match gives null, and a non-Text value
     * makes the cast throw.
     */
    override fun getLevel(buildings: Set<Building>): Level? {
        (properties.level.value as Text?)?.let { text ->
            buildings.forEach { building ->
                building.levels.forEach { level ->
                    if (text.text == level.identifier.value) {
                        return level
                    }
                }
            }
        }
        return null
    }

    override val geographicCoordinate: GeographicCoordinate get() {
        // The location must be a non-null Location that resolves, otherwise the cast or !! throws.
        return (properties.location.value as Location).resolveCoordinates(CoordinateFormat)!!
            .let { coordinate ->
                GeographicCoordinate(coordinate.latitude, coordinate.longitude)
            }
    }

    private var latestMapViewFrameContext: MapViewFrameContext? = null

    private enum class State {
        Maximised, Minimised, Hidden
    }

    private companion object {
        /**
         * Picks the presentation from the map's ground resolution at the annotation,
         * divided by the screen density, against the hidden and minimization thresholds.
         */
        private fun getState(
            resources: Resources,
            context: MapViewFrameContext,
            properties: MapAnnotationProperties,
        ): State {
            // Without a resolvable location the annotation is always shown maximised.
            val coordinate = (properties.location.value as Location?)?.resolveCoordinates(
                CoordinateFormat
            ) ?: return State.Maximised

            // Ground resolution is divided by screen density, so a value of 4.0 at density 2.0
            // gives 2.0.
            val resolution = context.groundResolution(coordinate.latitude.let { latitude ->
                GeographicCoordinate(latitude, coordinate.longitude)
            }) / resources.displayMetrics.density
            // The hidden threshold is checked first, so it wins over minimization; with ZoomIn,
            // hidden 10 and minimization 5, a resolution of 12 is Hidden, 7 is Minimised and 3 is
            // Maximised.
            properties.hiddenThreshold.value?.let { hideThreshold ->
                if (properties.minimizationMode.value == MinimizationMode.ZoomIn) {
                    // The negated comparison also returns Hidden when the resolution is NaN, since
                    // any comparison with NaN is false.
                    if (!(resolution < hideThreshold.toFloat())) {
                        return State.Hidden
                    }
                } else {
                    // In the other mode the direction flips: a value at or below the threshold
                    // hides the annotation.
                    if (!(resolution > hideThreshold.toFloat())) {
                        return State.Hidden
                    }
                }
            }
            properties.minimizationThreshold.value?.let { minimizationThreshold ->
                if (properties.minimizationMode.value == MinimizationMode.ZoomIn) {
                    if (!(resolution < minimizationThreshold.toFloat())) {
                        return State.Minimised
                    }
                } else {
                    if (!(resolution > minimizationThreshold.toFloat())) {
                        return State.Minimised
                    }
                }
            }
            // Reached when neither threshold is set or neither condition holds.
            return State.Maximised
        }
    }
}
