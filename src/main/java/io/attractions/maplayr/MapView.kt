/*
 * Hosts an interactive map as a FrameLayout, with a render view underneath and a container of map
 * layers on top, and wires together managers for the camera, building levels, shapes, markers,
 * colour transformations and map state. For each frame, drawFrame takes one nanoTime and passes it
 * to createFrameContext, which gathers locations, colours, camera interceptors and terrain into a
 * frame context; drawFrame then wraps that context with building render data. While the view is
 * attached, texture and colour tickets wait in a TicketBuffer, and every frame that draws
 * dispatches them and queues its own; while the view is detached, the static TicketBuffer calls
 * dispatch them at once. Most setters and LiveData observers end in invalidateMapView so that the
 * layer container redraws. Camera, levels, focused buildings and map state are saved to a Bundle
 * and restored from it.
 */
package io.attractions.maplayr

import livedata.ObservationRegistrar
import livedata.LifecycleObserverList
import livedata.LiveData2
import livedata.MutableLiveData
import livedata.Subscription
import livedata.SafeSubscription
import livedata.combine
import livedata.map

import gesture.BuildingFocusListener
import terrain.MapLogger.ErrorLogger as Logger
import gesture.MapLayerHolder
import gesture.MapTouchController

import mapoverlay.RootMapLayer

import locationmodel.LocationId

import terrain.SessionTracker

import tiles.ColorTransformationTicket

import app.camera.CameraController

import app.focus.BuildingFocusTracker

import app.map.location.LocationStateStore

import app.map.marker.LocationMarkerRegistry
import marker.LocationMarker

import app.terrain.TerrainsRenderingManager

import shape.PathStyle
import shape.ListHolder

import render.MapRenderView

import color.ColorTransformationManager

import mapstate.MapStateManager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import io.attractions.maplayr.context.FrameContext
import io.attractions.maplayr.context.MapSceneContext
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.context.TerrainFrameContext
import io.attractions.maplayr.context.MapViewDrawContext
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.map.Level
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.journey.Journey
import io.attractions.maplayr.model.opengl.level.TerrainController
import io.attractions.maplayr.model.state.MapViewState
import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket
import io.attractions.maplayr.openGLLayer.texturemanagement.TicketBuffer
import io.attractions.maplayr.openGLLayer.texturemanagement.TileImageManager
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import io.attractions.maplayr.context.MapViewBackgroundDrawContext

class MapView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), ObservationRegistrar {
    interface FrameContextSource {
        fun postFrameContextRequest(requester: () -> MapViewFrameContext?)
    }

    /**
     * The logger is held in the companion, so all MapView instances share it, and setting it on
     * one view replaces it for every view.
     */
    companion object {
        private var logger: Logger? = null

        fun getLogger(): Logger? = logger
        fun setLogger(newLogger: Logger?) {
            logger = newLogger
        }

        /**
         * Does nothing while no logger has been set.
         */
        fun logError(message: String) {
            logger?.logError(message)
        }
    }
    private val observationRegistry = LifecycleObserverList()

    /**
     * FrameLayout draws its children in the order they were added, so the render view, added
     * first, lies underneath the layer container added after it.
     */
    private val mapRenderView = MapRenderView(context, this).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this@MapView.addView(this)
    }
    private val mapLayerContainer = RootMapLayer(context, this).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this@MapView.addView(this)
    }
    /**
     * Only a non-null map layer clears the shared TileImageManager cache and triggers a redraw; a
     * null value is ignored, so old tiles are not cleared when the map is removed.
     */
    private val mapContextHolder = MapLayerHolder().apply {
        layerFlow.observeWith(this@MapView) {
            it?.also {
                TileImageManager.clear()
                invalidateMapView()
            }
        }
    }
    /**
     * Caches the viewport context built from the current map scene; it is rebuilt when the scene
     * changes and when the view is resized.
     */
    private val mapViewContextHolder = MutableLiveData<FrameContext.Companion.MapViewportContext?>(null)
    /**
     * drawFrame asks each source here for a frame context; the init block adds only the
     * focused-building tracker.
     */
    private val layers = mutableListOf<FrameContextSource>()
    /**
     * drawFrame hands the next successful frame to each callback and then empties the list, so a
     * callback runs once.
     */
    private val pendingCallbacks = mutableListOf<MapContextCallback>()
    /**
     * Pixels per dp for this display; applyDimension with 1 dip returns the display density, for
     * example 3.0 on a display three times the baseline, which is then given to CameraController.
     */
    private val density = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        context.resources.displayMetrics
    )

    private val focusedBuildingManager = BuildingFocusTracker()
    private val levelManager = TerrainController()
    private val buildingManager = TerrainsRenderingManager(this)
    private val shapeManager = ListHolder<PathStyle>()
    private val locationMarkerManager = LocationMarkerRegistry()
    private val colorTransformationManager = ColorTransformationManager()

    /**
     * mapContextLiveData is a getter over mapContextHolder, which is already initialized at this
     * point; the keyed marker locations and the colour sets are joined with + into one input for
     * the location store.
     */
    private val mapContextCombiner = LocationStateStore(
        mapContextLiveData,
        locationMarkerManager.keyedLocations
            .combine(colorTransformationManager.getSetsSource())
            .map { (markers, colors) ->
                markers + colors
            }
    )
    private val touchHandler = MapTouchController(this)
    internal val cameraPositionManager = CameraController(this@MapView.density)
    private val mapStateManager = MapStateManager(mapContextLiveData, mapViewContextHolder)
    private val textureManager = TicketBuffer()

    init {
        // Keeps the cached viewport context in step with the map scene; a null scene makes the
        // cache null.
        mapContextLiveData.observeWith(this) {
            mapViewContextHolder.value =
                it?.let {
                    FrameContext.create(it, this)
                }
        }
        layers += focusedBuildingManager
        // These observers only redraw; the frame content itself is rebuilt from the managers when
        // the next frame is drawn.
        mapStateManager.stateLiveData.observeWith(this) {
            invalidateMapView()
        }
        mapContextCombiner.animationStates.observeWith(this) {
            invalidateMapView()
        }
        locationMarkerManager.locations.observeWith(this) {
            invalidateMapView()
        }
        colorTransformationManager.setsLiveData.observeWith(this) {
            invalidateMapView()
        }
    }

    /**
     * Shapes are stored in shapeManager and read again by createFrameContext on every frame, so
     * setting them only needs a redraw.
     */
    var shapes: List<PathStyle>
        get() = shapeManager.items
        set(value) {
            shapeManager.items = value
            invalidateMapView()
        }
    /**
     * Starts as zero insets on every side; each assignment requests a redraw.
     */
    var safeAreaInsets: Rect = Rect(0, 0, 0, 0)
        set(value) {
            field = value
            invalidateMapView()
        }

    val cameraTargetLiveData: LiveData2<CameraTarget> = cameraPositionManager.cameraTargetProvider

    private val mapContext: MapSceneContext.Factory.ProjectedMapSceneContext?
        get() = mapContextHolder.getLayerValue()

    /**
     * Every read builds a new viewport context from the current layer instead of using the cached
     * mapViewContextHolder value, and it is null while no map is set.
     */
    private val mapViewContext: FrameContext.Companion.MapViewportContext?
        get() = mapContextHolder.getLayerValue()?.let {
            FrameContext.create(it, this)
        }
    /**
     * Both are set only by a successful drawFrame, where the current frame moves into previous
     * before the new one takes its place.
     */
    internal var currentDrawnMapViewFrameContext: MapViewFrameContext.Factory.FrameContext? = null
        private set
    internal var previousDrawnMapViewFrameContext: MapViewFrameContext.Factory.FrameContext? = null
        private set

    val mapContextLiveData: LiveData2<MapSceneContext.Factory.ProjectedMapSceneContext?>
        get() = mapContextHolder.layerFlow
    var parentScrollView: ScrollView?
        get() = touchHandler.getScrollView()
        set(value) { touchHandler.setScrollView(value) }

    /**
     * Returns null when createFrameContext does, that is while no map is set; otherwise it adds
     * the building render data built from that same frame context.
     */
    private fun createDrawContext(nanoTime: Long): TerrainFrameContext? {
        return createFrameContext(nanoTime)?.let {
            TerrainFrameContext.Factory.create(
                it, buildingManager.buildRenderData(it)
            )
        }
    }

    /**
     * The order matters: positions at time feed the colour transformations, both feed the camera
     * interceptors, and their result forms the draw context. Terrain, shapes, animating markers
     * and map state are read for the same time, so the frame is consistent.
     */
    fun createFrameContext(time: Long = System.nanoTime()): MapViewFrameContext.Factory.FrameContext? {
        return mapViewContext?.let {
            val locations = mapContextCombiner.positionsAt(time)
            val colors =
                colorTransformationManager.createColorTransformations(it, locations)
            val processedViewportContext =
                cameraPositionManager.applyInterceptors(time, it, locations, colors)

            val mapViewContext = MapViewDrawContext.DrawContextFactory.create(
                it, processedViewportContext
            )

            MapViewFrameContext.Factory.create(
                time,
                mapViewContext,
                levelManager.getTerrainAt(time),
                shapeManager.items,
                locationMarkerManager.collectAnimating(locations),
                mapStateManager.stateLiveData.value,
                locations,
                colors
            )
        }
    }

    fun drawOnCanvas(canvas: Canvas) {
        mapLayerContainer.drawChildren(canvas)
    }

    /**
     * Only the location, span and tilt go into the target.
     */
    fun focusOnLocation(
        locationId: LocationId,
        span: Double? = null,
        heading: Double = 0.0,
        tilt: Double? = null,
        animate: Boolean = false,
    ) {
        setCameraTarget(
            CameraTarget.LocationId(
                locationId,
                span = span,
                tilt = tilt
            ),
            animate = animate
        )
    }

    fun setCameraTarget(cameraTarget: CameraTarget, animate: Boolean) {
        cameraPositionManager.moveToTarget(cameraTarget, animate)
        invalidateMapView()
    }

    /**
     * span takes precedence over fallback: with span null and fallback 500.0 the target span is
     * 500.0, and when both are null it is null.
     */
    fun focusOnCoordinate(
        coordinate: GeographicCoordinate? =null,
        span: Double? = null,
        fallback: Double? = null,
        heading: Double = 0.0,
        tilt: Double? = null,
        animate: Boolean = false,
    ) {
        setCameraTarget(
            CameraTarget.Geographic(
                coordinate,
                headingDegrees = heading,
                span = span ?: fallback,
                tilt = tilt
            ),
            animate = animate
        )
    }

    /**
     * Builds a target that the camera resolves from the providers; heading and tilt are passed on
     * with it.
     */
    fun focusOnCoordinates(
        geographicCoordinateProviders: List<GeographicCoordinateProvider>,
        span: Double? = null,
        heading: Double = 0.0,
        tilt: Double? = null,
        animate: Boolean = false,
    ) {
        setCameraTarget(
            CameraTarget.ResolvableDestinations(
                geographicCoordinateProviders,
                headingDegrees = heading,
                tilt = tilt,
            ),
            animate = animate,
        )
    }

    fun drawFrame(): TerrainFrameContext? {
        // A detached view does not draw, but it still dispatches buffered tickets so that they are
        // not kept waiting.
        if (!isAttachedToWindow) {
            textureManager.dispatchAndClear()
            return null
        }
        // One timestamp for the layer requests and the draw context, so both describe the same
        // moment.
        val nanoTime = System.nanoTime()
        layers.forEach {
            it.postFrameContextRequest {
                createFrameContext(nanoTime)
            }
        }
        val drawContext = createDrawContext(nanoTime)
        // Without a map there is nothing to draw; the orchestrator, if present, is told that the
        // frame was skipped, and no tickets or callbacks are processed.
        if (drawContext == null) {
            mapRenderView.mapViewDrawOrchestrator?.onFrameSkipped()
            return null
        }
        // First the tickets from earlier frames are dispatched, then this frame's low- and
        // normal-priority tickets are queued, to go out on the next frame or on detach.
        textureManager.dispatchAndClear()
        textureManager.addPendingLowPriorityTickets(drawContext.mainThreadPendingLowPriorityTickets)
        textureManager.addPendingNormalPriorityTickets(drawContext.mainThreadPendingNormalPriorityTickets)
        previousDrawnMapViewFrameContext = currentDrawnMapViewFrameContext
        currentDrawnMapViewFrameContext = drawContext

        pendingCallbacks.forEach {
            it.onMapContext(drawContext)
        }
        pendingCallbacks.clear()

        mapLayerContainer.drawForeground(drawContext)
        return drawContext
    }

    /**
     * Only the map state is updated; the state observer in init triggers the redraw.
     */
    fun setColorTransformationMode(mode: ColorTransformationMode?) {
        mapStateManager.setColorMode(mode)
    }

    /**
     * postInvalidate may be called from any thread, unlike invalidateMapView, which calls
     * invalidate.
     */
    fun requestRedraw() {
        mapLayerContainer.postInvalidate()
    }

    fun resetColorTransformation(){
        colorTransformationManager.reset()
    }

    fun removeMapLayer(mapLayer: View) {
        mapLayerContainer.removeView(mapLayer)
    }

    fun invalidateMapView() {
        mapLayerContainer.invalidate()
    }

    /**
     * When attached, the ticket is buffered for the next frame and a redraw is requested so that
     * the frame comes; when detached, it is dispatched at once because no frame will come.
     */
    fun addMainThreadTileColorTicket(
        mainThreadTileColorTransformationTicket: ColorTransformationTicket
    ) {
        if (isAttachedToWindow) {
            textureManager.addTileColorTransformationTicket(
                mainThreadTileColorTransformationTicket
            )
            invalidateMapView()
        } else {
            TicketBuffer.dispatchTileColorTransformationTicket(
                mainThreadTileColorTransformationTicket
            )
        }
    }
    fun addTextureTicket(ticket: MainThreadTileTicket.Available) {
        if (isAttachedToWindow) {
            textureManager.addAvailableTicket(ticket)
            invalidateMapView()
        } else {
            TicketBuffer.dispatchAvailableTicket(ticket)
        }
    }

    /**
     * Dispatches the draw context's tickets at once, without buffering.
     */
    fun addForegroundDrawContext(
        mapViewForegroundDrawContext: TerrainFrameContext
    ) {
        TicketBuffer.dispatchFromDrawContext(
            mapViewForegroundDrawContext
        )
    }

    fun setBuildingLevel(building: Building, level: Level) {
        levelManager.update(building, level)
        invalidateMapView()
    }

    /**
     * Like addTextureTicket but without requesting a redraw, so an attached ticket waits until
     * something else causes a frame.
     */
    fun addTextureTicketIfAttached(ticket: MainThreadTileTicket.Available) {
        if (isAttachedToWindow) {
            textureManager.addAvailableTicket(
                ticket
            )
        } else {
            TicketBuffer.dispatchAvailableTicket(
                ticket
            )
        }
    }

    override fun register(observation: Subscription): SafeSubscription {
        return observationRegistry.register(observation)
    }

    /**
     * The touch controller decides how the event is handled and can fall back to FrameLayout's
     * default dispatch through the lambda.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean =
        touchHandler.dispatchTouchEvent(motionEvent) {
            super.dispatchTouchEvent(it)
        }

    override fun onDetachedFromWindow() {
        // Dispatches any buffered tickets before detaching, since detached frames return early.
        textureManager.dispatchAndClear()
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Expects the Bundle written by onSaveInstanceState; a null or non-Bundle state makes this
        // cast throw. The map state is applied before the superclass state is restored.
        val bundle = state as Bundle
        val superState = bundle.getParcelable<Parcelable>("super")
        val mapViewState = bundle.getParcelable<MapViewState>("map_view_state")
        // The map view state is absent when no frame could be drawn at save time; restoring then
        // leaves the camera, levels and focus unchanged.
        if (mapViewState != null) {
            cameraPositionManager.useMapViewState(mapViewState)
            levelManager.useMapViewState(mapViewState)
            focusedBuildingManager.updateFocusedBuildings(mapViewState)
            mapStateManager.restoreState(mapViewState)
        }
        super.onRestoreInstanceState(superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("super", super.onSaveInstanceState())
            // Draws a frame to read the current camera position, with all its side effects:
            // tickets are dispatched and pending callbacks run. When detached or without a map, no
            // map view state is saved.
            drawFrame()?.also {
                putParcelable("map_view_state", MapViewState(
                    it.cameraPositionState,
                    levelManager.getState(),
                    focusedBuildingManager.getBuildingState(),
                    mapStateManager.captureState(),
                ))
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The viewport context is built with this view, so it is rebuilt after a resize.
        mapViewContextHolder.value = mapContextHolder.layerFlow.value?.let {
            FrameContext.create(it, this)
        }
    }

    fun addFocusedBuildingListener(focusedBuildingListener: BuildingFocusListener) {
        focusedBuildingManager.addListener(focusedBuildingListener)
    }

    fun addJourney(
        journey: Journey
    ) {
        colorTransformationManager.addJourney(journey)
    }

    /**
     * Passing null removes the map; the layer observer in the holder setup only reacts to non-null
     * values.
     */
    fun setMap(sessionTracker: SessionTracker?) {
        this.mapContextHolder.setLayer(sessionTracker)
    }

    fun addLocationMarker(locationMarker: LocationMarker) {
        locationMarkerManager.addLocationMarker(locationMarker)
    }

    fun addMapLayer(mapLayer: View) {
        mapLayerContainer.addView(mapLayer)
    }

    fun resetLevels() {
        levelManager.resetToDefault()
        invalidateMapView()
    }

    fun clearLayers() {
        mapLayerContainer.removeAllViews()
    }

    /**
     * If the render view has no draw orchestrator, the frame's tickets are dispatched at once
     * instead of being drawn.
     */
    fun drawForeground(mapViewForegroundDrawContext: TerrainFrameContext) {
        mapRenderView.mapViewDrawOrchestrator?.drawForeground(
            mapViewForegroundDrawContext
        ) ?: addForegroundDrawContext(
            mapViewForegroundDrawContext
        )
    }

    /** Sends the frame that waits in the layer container to the draw thread now. */
    internal fun forceDraw() {
        mapLayerContainer.flushPending()
    }

    /** The layers have drawn over the frame: it goes to the draw thread. */
    internal fun removeForegroundDrawContext(mapViewForegroundDrawContext: TerrainFrameContext) {
        drawForeground(mapViewForegroundDrawContext)
    }

    /** The draw thread has drawn the frame: its tickets are returned with the next frame's. */
    internal fun onBackgroundFrameDrawn(mapViewBackgroundDrawContext: MapViewBackgroundDrawContext) {
        queueForegroundContext(mapViewBackgroundDrawContext)
    }

    /**
     * Used for frames that have finished drawing: when attached, their tickets are buffered and go
     * out with the next frame's dispatch; when detached, they are dispatched at once.
     */
    fun queueForegroundContext(mapViewForegroundDrawContext: TerrainFrameContext) {
        if (isAttachedToWindow) {
            textureManager.addFromDrawContext(
                mapViewForegroundDrawContext
            )
        } else {
            TicketBuffer.dispatchFromDrawContext(
                mapViewForegroundDrawContext
            )
        }
    }
}
