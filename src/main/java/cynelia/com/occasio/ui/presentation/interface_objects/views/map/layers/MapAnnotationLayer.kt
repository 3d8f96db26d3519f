/*
 * A map layer view that builds one child view per annotation held in its properties and routes
 * drawing and measuring through optional compat and architect hooks. Property appliers are
 * forwarded to a private ApplierContainer, and the owning activity, fragments and storyboard are
 * looked up through a ParentHelper built from the parent. The init block registers one applier
 * that clears the layer, walks the replicated annotation collection and adds the view each
 * annotation's properties create. The compat hook wraps the layer's own draw passes and each
 * child's draw, and the architect may replace the measure specs.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout

import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.AnyProperty
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDispatch
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDispatch
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat

import io.attractions.maplayr.androidLayer.annotation.SelectableMapLayers

/**
 * The properties getter is renamed for the JVM because the Kotlin property would otherwise compile
 * to getProperties(), clashing with the getProperties() override below.
 */
class MapAnnotationLayer(parent: Parent, @get:JvmName("getLayerProperties") val properties: MapAnnotationLayerProperties):
    SelectableMapLayers(parent.context),
    IOccasioCompatible {
    /**
     * Holds every applier registered through either apply overload, including the
     * annotation-building applier from init.
     */
    private var applierContainer = ApplierContainer()

    override fun <T> apply(property: AnyProperty<T>, applier: SingleApplier<T>) {
        applierContainer.apply(property, applier)
    }

    override fun apply(applier: AbstractApplier) {
        applierContainer.apply(applier)
    }

    private val parentHelper = ParentHelper(parent)

    override fun getProperties(): MapAnnotationLayerProperties = properties
    override fun getMainActivity(): MainActivity {
        return parentHelper.mainActivity
    }

    override fun getModalFragment(): cynelia.com.occasio.ui.ModalFragment? {
        return parentHelper.modalFragment
    }

    override fun getInterfaceFragment(): cynelia.com.occasio.ui.interface_fragment.InterfaceFragment {
        return parentHelper.interfaceFragment
    }

    override fun getPushFragment(): cynelia.com.occasio.ui.PushFragment? {
        return parentHelper.pushFragment
    }

    override fun getStoryboardInterface(): StoryboardInterface? {
        return parentHelper.storyboardInterface
    }

    override fun getAsAndroidView(): View {
        return this
    }

    /**
     * Stays null until setOccasioCompat is called, and the draw hooks receive whatever value is
     * stored here at draw time.
     */
    private var iOccasioCompat: IOccasioCompat? = null
    override public fun setOccasioCompat(compat: IOccasioCompat?) {
        iOccasioCompat = compat
        // The compat is stored before the connect notice, so any draw that follows sees the same
        // object the dispatch was told about.
        CompatDispatch.compatConnected(compat, this)
    }

    override public fun preDrawFromParent(canvas: Canvas?, l: Int, t: Int, r: Int, b: Int) {
        CompatDispatch.preDrawFromParent(iOccasioCompat, this, canvas, l, t, r, b)
    }

    override public fun postDrawFromParent(canvas: Canvas?, l: Int, t: Int, r: Int, b: Int) {
        CompatDispatch.postDrawFromParent(iOccasioCompat, this, canvas, l, t, r, b)
    }

    override fun draw(canvas: Canvas) {
        // The compat pre-draw step runs before the view's full draw, which includes onDraw and
        // child drawing.
        CompatDispatch.preDraw(iOccasioCompat, this, canvas)
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas)
        super.onDraw(canvas)
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Every child must carry FrameLayout.LayoutParams; any other type throws
        // ClassCastException here. The four margins are passed as the l, t, r, b values of the
        // child hooks.
        val margins = child.layoutParams as FrameLayout.LayoutParams
        CompatDispatch.preDrawFromParent(
            child,
            canvas,
            margins.leftMargin,
            margins.topMargin,
            margins.rightMargin,
            margins.bottomMargin
        )
        // The child is drawn between its pre and post hooks, and the return value of the normal
        // drawChild is kept and returned unchanged.
        val returnVal = super.drawChild(canvas, child, drawingTime)
        CompatDispatch.postDrawFromParent(
            child,
            canvas,
            margins.leftMargin,
            margins.topMargin,
            margins.rightMargin,
            margins.bottomMargin
        )
        return returnVal
    }

    private var iOccasioArchitect: IOccasioArchitect? = null
    override public fun setOccasioArchitect(architect: IOccasioArchitect?) {
        iOccasioArchitect = architect
    }

    /**
     * When the architect yields a derivation, its width and height specs replace the ones from the
     * parent. When derive returns null, the incoming specs are measured as is.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val derivation: IOccasioArchitect.Derivation? = ArchitectDispatch.derive(
            iOccasioArchitect,
            this,
            widthMeasureSpec,
            heightMeasureSpec
        )
        if (derivation != null) {
            super.onMeasure(derivation.viewWidthSpec, derivation.viewHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    init {
        apply { container, updatables ->
            removeAllViews()
            val annotations = properties.annotations
            val numberOfItems = annotations.numberOfItems
            // The annotation collection is added to the updatables passed to this applier, tying
            // the rebuild to that collection.
            updatables.add(annotations)
            val annotationViews = ArrayList<Any?>()
            for (i in 0 until numberOfItems) {
                val viewHolder =
                    annotations.viewHolderAtIndex(i)
                val mapAnnotationsProperties =
                    viewHolder.properties() as MapAnnotationProperties
                // Each annotation's properties build its own view with this layer as parent, in
                // collection index order.
                val view = mapAnnotationsProperties.init(this)
                annotationViews.add(view)
            }
            addViews(annotationViews as MutableList<View>)
        }
    }
}
