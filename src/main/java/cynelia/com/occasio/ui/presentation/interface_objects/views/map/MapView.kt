/*
 * Hosts a MapLayr map inside an Occasio frame and keeps it in step with MapViewProperties through
 * appliers that read properties via the IUpdatables they are given. Nested appliers scope the
 * work: initMap leads to initRoute and then updateRouteDisplay, and initAnnotations leads to
 * updateCamera. A route request becomes a Journey whose candidate routes buildRoutesFor narrows to
 * one. That step prompts for or applies the uneven-terrain preference and writes labels,
 * destination and transition points back into properties. The camera_lock property and the map's
 * camera target feed each other, with a local flag breaking the loop, while a companion-level
 * manager pushes colour-transformation overrides to every constructed instance.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import animation.AnimatingRoute
import app.interactive.screens.FragmentLifecycleDefaults
import cynelia.com.occasio.R
import cynelia.com.occasio.databinding.MapViewBinding
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Region
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.io.types.data.ui.LockMode
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.functions.environment.ScreenHeight
import cynelia.com.occasio.scream.functions.formatting.FormatDistance
import cynelia.com.occasio.scream.functions.formatting.FormatTimeInterval
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogEvent
import cynelia.com.occasio.ui.dialog.DialogListener
import cynelia.com.occasio.ui.DelegateFragment.LifecycleListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers.MapAnnotationLayer
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout
import cynelia.com.occasio.update_notifications.CoordinateFormat
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.DetailedUpdateManager
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.AnalyticsReporter
import cynelia.com.occasio.utils.DimensionUtils
import dialogs.DialogPresenter
import gesture.BuildingFocusListener
import marker.LocationMarker
import io.attractions.maplayr.CameraTarget
import io.attractions.maplayr.androidLayer.annotation.SelectableMapLayers
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.map.Level
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.journey.Journey
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.maplayr.model.routes.Route
import io.attractions.maplayr.model.routes.PathNetwork2
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.positionlayr.model.coordinate.GeographicCoordinateProvider
import location.Waypoint
import leg.JourneyLeg
import terrain.MapLogger
import shape.PathStyle
import locationservice.LocationRequests
import kotlin.math.roundToInt

/**
 * Fields are initialised in the order written and before the init block runs. routePreference
 * therefore has to precede canShowRouteOptionDialog, and binding has to precede the views taken
 * from it.
 */
class MapView(
    parent: Parent,
    private val properties: MapViewProperties,
    ) :
    FrameLayout(parent, properties), IOccasioCompatible, LifecycleListener {

    /**
     * Shared by all MapView instances: the MapLayr logger hook and the override manager exist
     * once, not per view.
     */
    companion object {

        // Forwards MapLayr errors to the app logger
        private val mapLayrLogger = object : MapLogger.ErrorLogger {
            override fun logError(message: String) {
                Logger.logError(message)
            }
        }

        /**
         * Runs when the companion is first initialised, which happens before any instance is
         * built, so MapLayr errors reach Logger before any map is set.
         */
        init {
            io.attractions.maplayr.MapView.setLogger(mapLayrLogger)
        }

        /**
         * A single manager for all instances; each MapView registers
         * appControlColorTransformationModeObserver with it in its init block.
         */
        private val colorTransformationModeUpdateManager = ColorTransformationModeDetailedUpdateManager()

        /**
         * Posts the mode, including null, to every registered MapView's observer.
         */
        fun setColorTransformationModeOverride(mode: ColorTransformationMode?) {
            colorTransformationModeUpdateManager.postUpdate(mode)
        }

        /**
         * Result of getBuildingLevel: the matched level together with the building that owns it.
         */
        class BuildingAndLevel(
            val building: Building,
            val level: Level
        )

        private class ColorTransformationModeDetailedUpdateManager :
            DetailedUpdateManager<Void?, ColorTransformationMode?>() {

            /**
             * Always true, so no observer filters out a posted mode; the Void? condition carries
             * nothing.
             */
            override fun meetsCondition(condition: Void?, value: ColorTransformationMode?): Boolean {
                return true
            }

            /**
             * Widened to public so the enclosing class can register observers and post values.
             */
            public override fun add(observer: DetailedObserver<ColorTransformationMode?>) {
                super.add(observer)
            }

            public override fun postUpdate(value: ColorTransformationMode?) {
                super.postUpdate(value)
            }
        }
    }

    /**
     * Reacts to zoom requests arriving on properties.mapZoomUpdate; a null value is ignored.
     */
    private val mapZoomObserver: DetailedObserver<MapZoom.Parameters?> = object : DetailedObserver<MapZoom.Parameters?>() {
        override fun update(value: MapZoom.Parameters?) {
            value ?: return
            when (value.mode) {
                MapZoom.Parameters.Mode.Annotations -> {
                    zoomToAnnotations(value.animated, value.includeUserLocation, value.includeMapLayers)
                }
                // Route mode does nothing until updateRouteDisplay has stored a journey. Passing
                // false as forcePreviousZoom makes zoomToJourney animate.
                MapZoom.Parameters.Mode.Route -> {
                    this@MapView.currentJourney?.let {
                        zoomToJourney(it, false)
                    }
                }
            }
        }
    }

    /**
     * Applies each posted override, null included, to this instance's map as soon as it arrives.
     */
    private val appControlColorTransformationModeObserver: DetailedObserver<ColorTransformationMode?> = object : DetailedObserver<ColorTransformationMode?>() {
        override fun update(value: ColorTransformationMode?) {
            this@MapView.mapView.setColorTransformationMode(value)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Looked up on every attach, so a view reattached under another parent gets that parent's
        // scroll view.
        mapView.parentScrollView = BaseViewV2Properties.getParentScrollView(parent)
    }

    // The fragment's lifecycle asks nothing of the map view.
    override fun onAttach() = FragmentLifecycleDefaults.onAttach(this)
    override fun onCreate(savedInstanceState: Bundle?) = FragmentLifecycleDefaults.onCreate(this, savedInstanceState)
    override fun onLowMemory() = FragmentLifecycleDefaults.onLowMemory(this)
    override fun onSaveInstanceState(outState: Bundle?) = FragmentLifecycleDefaults.onSaveInstanceState(this, outState)
    override fun onResume() = FragmentLifecycleDefaults.onResume(this)
    override fun onPause() = FragmentLifecycleDefaults.onPause(this)
    override fun onStart() = FragmentLifecycleDefaults.onStart(this)
    override fun onStop() = FragmentLifecycleDefaults.onStop(this)
    override fun onDestroy() = FragmentLifecycleDefaults.onDestroy(this)
    override fun onDetach() = FragmentLifecycleDefaults.onDetach(this)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Publishes the new height; updateCamera reads it through its updatables to size the
        // safe-area insets.
        viewHeight.setValue(h)
    }

    /**
     * Inflates the layout into this frame; the view fields below are taken from this binding.
     */
    private var binding =
        MapViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the view height in an observable container. It starts at 0, which updateCamera treats
     * as not yet laid out and skips.
     */
    private val viewHeight = object : Container<Int>(0) {
        override fun equals(value1: Int, value2: Int): Boolean {
            return value1 == value2
        }
    }

    /**
     * Annotations currently in the selectable layer. initAnnotations diffs the next collection
     * against it, and zoomToAnnotations reads locations from it.
     */
    private val currentAnnotations: ArrayList<MapAnnotation> = arrayListOf()
    /**
     * Layers added by the layers applier; the set is replaced as a whole on every run.
     */
    private var currentMapLayers: Set<MapAnnotationLayer> = setOf()

    private val routePreference = RoutePreference()

    /**
     * Keys both the two route option sets in updateRouteDisplay and the routes returned by
     * buildRoutesFor.
     */
    enum class JourneyType {
        Standard,
        UnsuitableForDisabled,
    }

    /**
     * One point where a route passes from one terrain to another, built by
     * setRouteTransitionPoints and published as a Struct.
     */
    data class TransitionPoint(
        val coordinate: GeographicCoordinate,
        val terrainId: TerrainId,
        val transitionType: TransitionType,
        val otherTerrainId: TerrainId,
        val otherLevelId: String? = null,
        val otherLevelFloor: Int? = null,
    ) {
        /**
         * type is the string written to the TransitionType field of the published struct.
         */
        enum class TransitionType(val type: String) {
            IN("in"),
            OUT("out"),
        }
    }

    private val controlsContainer: RelativeLayout = binding.controlsContainer
    private val mapView = binding.mapView
    /**
     * Becomes true after the first updateCamera run, separating the first automatic zoom from
     * later ones.
     */
    private var initialCameraMovementPerformed = false
    /**
     * Set when the first updateCamera run sees destinations; after that, later runs without a user
     * track skip zooming to annotations.
     */
    private var hasDisplayedRoute = false
    /**
     * The last journey added to the map; read by camera-lock handling and by route-mode zoom
     * requests.
     */
    private var currentJourney: Journey? = null

    private val routeOptionsButton: ImageView = binding.routeOptionsButton
    /**
     * True only after route mode "automatic". It gates showing the route options button and the
     * first-time prompt in buildRoutesFor.
     */
    private var canAskUserForRouteOption: Boolean = false
    /**
     * The first-time prompt is allowed only while the stored preference reads as null.
     */
    private var canShowRouteOptionDialog: Boolean =
        routePreference.getState(CoordinateFormat) == null
    /**
     * Each alert flag is cleared after its alert is shown and never set back, so each alert
     * appears at most once per MapView instance.
     */
    private var canShowNoAccessibleRouteError = true
    private var canShowRouteError = true

    private val directionsInfoTextView = binding.directionsInfoLabel

    init {
        // The button lets the user reopen the uneven-terrain prompt whenever it is visible.
        binding.routeOptionsButton.setOnClickListener { showUnevenTerrainAlert() }

        // The map applier is registered first; the level and route appliers nested inside it need
        // the RuntimeMap it loads.
        apply { container, updatables -> initMap(container, updatables) }
        // A non-null centre is handled once and then cleared; see handleMapCenter.
        apply(properties.mapCenterLocation) { handleMapCenter(it as Location?) }

        apply(properties.showsControls) {
            // The value is cast to a non-null Bool: true shows the controls, false removes them
            // from layout.
            controlsContainer.visibility = if ((it as Bool).value) View.VISIBLE else View.GONE
        }

        // The layer is created once and added to the map once, outside the applier.
        // initAnnotations adds and removes annotation views inside it on each run.
        val selectableMapLayers = SelectableMapLayers(context)
        apply(object : AbstractApplier {
            override fun apply(subApplierContainer: ApplierContainer, updatables: IUpdatables) {
                initAnnotations(selectableMapLayers, subApplierContainer, updatables)
            }
        })
        mapView.addMapLayer(selectableMapLayers)

        apply(object : AbstractApplier {
            override fun apply(
                    subApplierContainer: ApplierContainer, dataSource: IUpdatables
                ) {
                // Registers properties.layers with the given updatables before reading it.
                dataSource.add(properties.layers)

                // Every previous layer is removed and every item is initialised again, so
                // unchanged layers are rebuilt too, unlike annotations, which are diffed.
                for (mapLayer in currentMapLayers) {
                    mapView.removeMapLayer(mapLayer)
                }
                val updatedMapLayers: MutableSet<MapAnnotationLayer> = mutableSetOf()
                for (i in 0 until properties.layers.getNumberOfItems()) {
                    val layer = properties.layers.viewHolderAtIndex(i).properties()
                    val mapLayer = layer.init(this@MapView)
                    mapView.addMapLayer(mapLayer)
                    updatedMapLayers += (mapLayer)
                }
                currentMapLayers = updatedMapLayers.toSet()
            }
        })

        // Writes the focused building's id, or null on unfocus, into properties;
        // updateFocusedBuilding fires the action only when the value changes.
        mapView.addFocusedBuildingListener(object : BuildingFocusListener {
            override fun buildingDidBecomeFocused(building: Building) {
                updateFocusedBuilding(properties, Text(building.id))
            }

            override fun buildingDidBecomeUnfocused(building: Building) {
                updateFocusedBuilding(properties, null)
            }
        })

        /**
         * Hook up map zoom observer
         */
        properties.mapZoomUpdate.add(mapZoomObserver)

        /**
         * Hook up appcontrols observer
         */

        colorTransformationModeUpdateManager.add(appControlColorTransformationModeObserver)

        /**
         * Hook up camera_lock observer
         */
        var selfSettingCameraLock = false
        // If the camera_lock block runs during the apply call below, initialMoveCamera is still
        // true then, so a journey lock moves the camera without animation. Later runs see false.
        // selfSettingCameraLock is read each time the block runs.
        var initialMoveCamera = true
        apply(properties.cameraLock) {
            val cameraLock = (it as Text).text
            handleCameraLock(selfSettingCameraLock, initialMoveCamera, cameraLock)
        }
        initialMoveCamera = false


        /**
         * Update the camera_lock property to reflect the current state of the mapView
         */
        mapView.cameraTargetLiveData.observeWith(mapView) {
            // Raised around setValue so that, if the camera_lock applier runs during that call,
            // handleCameraLock returns early instead of handling a value the map itself produced.
            selfSettingCameraLock = true
            // A Geographic target counts as userLocationLocked only when its coordinates equal the
            // user location provider. Journey gives journeyLocked, LocationId gives the
            // orientation lock, and every other target, null included, gives unlocked.
            properties.cameraLock.setValue(
                Text(
                    when (it) {
                        CameraTarget.Default -> LockMode.unlocked
                        CameraTarget.Stationary -> LockMode.unlocked
                        is CameraTarget.Geographic -> if (it.coordinates == LocationRequests.userLocation()) LockMode.userLocationLocked else LockMode.unlocked
                        is CameraTarget.Journey -> LockMode.journeyLocked
                        is CameraTarget.LocationId -> LockMode.userLocationOrientationLocked
                        is CameraTarget.ResolvableDestinations -> LockMode.unlocked
                        null -> LockMode.unlocked
                    }.value
                )
            )
            selfSettingCameraLock = false
        }
    }

    /**
     * Loads the map for the map property, adds the user marker and nests the level and route
     * appliers under this one. If the map type yields no RuntimeMap, it returns before any nested
     * applier is registered.
     */
    private fun initMap(applierContainer: ApplierContainer, updatables: IUpdatables) {
        // Cast to a non-null MapType, so the map property is expected to hold a value here.
        val mapType = properties.map.getOptionalValue(updatables) as MapType
        val runtimeMap: RuntimeMap = mapType.getRuntimeMap(updatables) ?: return

        // Without its own path network the map takes the routes of the pathNetwork property
        var displayedMap = runtimeMap
        // The copy changes only pathNetwork; every other field is taken from runtimeMap. If the
        // property yields no routes, the original map is shown.
        if (runtimeMap.pathNetwork == null) {
            (properties.pathNetwork.getOptionalValue(updatables) as PathNetwork?)?.getRoutes(updatables)?.let { routes ->
                displayedMap = RuntimeMap(
                    coordinateBounds = runtimeMap.coordinateBounds,
                    defaultTerrain = runtimeMap.defaultTerrain,
                    auxiliaryTerrains = runtimeMap.auxiliaryTerrains,
                    buildings = runtimeMap.buildings,
                    mapProjection = runtimeMap.mapProjection,
                    pathNetwork = routes,
                    colorTransformationMode = runtimeMap.colorTransformationMode,
                    lightsMode = runtimeMap.lightsMode
                )
            }
        }

        mapView.setMap(displayedMap)

        // Marks the user location provider on the map.
        mapView.addLocationMarker(LocationMarker(LocationRequests.userLocation(), Color4(Color.parseColor("#0066CC"))))

        // Level and route lookups use runtimeMap rather than displayedMap; the copy keeps the same
        // buildings and projection, so the lookups agree.
        applierContainer.apply(properties.levelId) {
            handleLevelId(runtimeMap, (it as Text?))
        }
        applierContainer.apply(object : AbstractApplier {
            override fun apply(subSubApplierContainer: ApplierContainer, subUpdatables: IUpdatables) {
                initRoute(runtimeMap, subSubApplierContainer, subUpdatables)
            }
        })

    }

    private fun handleMapCenter(location: Location?) {
        location ?: return
        // select hands a Boolean to the first lambda and a LatitudeLongitude to the second, as the
        // casts expect.
        location.select({ handleUserLocationEnabled(it as Boolean) }, { handleUserLocationCoordinate(it as LatitudeLongitude) })
        // Clearing the property makes the centre a one-shot command; if the null triggers another
        // run, it stops at the guard above.
        properties.mapCenterLocation.setValue(null)
    }

    /**
     * Scans buildings, then their levels, in map order and returns the first level whose
     * identifier value equals levelId, or null. With two buildings both holding a level "1", the
     * first building wins.
     */
    private fun getBuildingLevel(levelId: String, map: RuntimeMap): BuildingAndLevel? {
        for (building in map.buildings) {
            for (level in building.levels) {
                if (level.identifier.value == levelId) {
                    return BuildingAndLevel(building, level)
                }
            }
        }
        return null
    }

    /**
     * Records the user's answer to the uneven-terrain prompt; true means the route avoiding uneven
     * terrain was chosen.
     */
    private fun logRoutePreferenceEvent(avoidUnevenTerrain: Boolean) {
        AnalyticsReporter.getInstance().logEvent(
            "wayfinding",
            "changed_route_preferences",
            AnalyticsReporter.EventParam("avoid_uneven_terrain", PrimitiveWrapper.Boolean(avoidUnevenTerrain))
        )
    }

    /**
     * Sets the route preference from routeMode, then nests the route display applier. A null mode
     * changes nothing, and canAskUserForRouteOption keeps its previous value.
     */
    private fun initRoute(runtimeMap: RuntimeMap, applierContainer: ApplierContainer, updatables: IUpdatables) {
        val mode = properties.routeMode
        val observedMode = mode.getOptionalValue(updatables)
        val currentRouteMode = routePreference.getState(CoordinateFormat)
        if (observedMode != null) {
            // Matched after lowercasing, so "Automatic" and "automatic" are the same mode.
            // "normal" and "disabled" fix the preference and turn off asking; an unknown mode is
            // only logged.
            when (observedMode.toString().lowercase()) {
                "normal" -> {
                    routePreference.setState(RoutePreference.State.AllowUnevenTerrain)
                    canAskUserForRouteOption = false
                }
                "disabled" -> {
                    routePreference.setState(RoutePreference.State.AvoidUnevenTerrain)
                    canAskUserForRouteOption = false
                }
                "automatic" -> {
                    // Writes back the stored state unchanged; when none is stored, nothing is set
                    // and buildRoutesFor can ask.
                    when (currentRouteMode) {
                        RoutePreference.State.AllowUnevenTerrain -> {
                            routePreference.setState(RoutePreference.State.AllowUnevenTerrain)
                        }
                        RoutePreference.State.AvoidUnevenTerrain -> {
                            routePreference.setState(RoutePreference.State.AvoidUnevenTerrain)
                        }
                        else -> {}
                    }
                    canAskUserForRouteOption = true
                }
                else -> Log.e("RouteMode", "Unsupported Route Mode: $observedMode")
            }
        }
        // Route display gets its own nested applier, separate from the route-mode handling above.
        applierContainer.apply(object : AbstractApplier {
            override fun apply(
                subApplierContainer2: ApplierContainer, subUpdatables: IUpdatables
            ) {
                updateRouteDisplay(runtimeMap, subApplierContainer2, subUpdatables)
            }
        })
    }

    /**
     * Builds a Journey from directionsFrom to every directionsTo location, adds it to the map and
     * sets camera_lock to journeyLocked.
     */
    private fun updateRouteDisplay(runtimeMap: RuntimeMap, applierContainer: ApplierContainer, updatables: IUpdatables) {
        // clear previous journey
        mapView.resetColorTransformation()

        val directionsFrom = properties.directionsFrom.getOptionalValue(updatables) as Location?
        val directionsTo = properties.directionsTo.getOptionalValue(updatables)

        // Without both ends no journey is built; the colour transformation has already been reset
        // by then.
        if (directionsFrom == null || directionsTo == null) return

        // levelFromLevelId gives null for a missing or unknown id, so the start waypoint then has
        // no level.
        val levelId = properties.directionsFromLevelId.getOptionalValue(updatables) as Text?
        val level = levelFromLevelId(runtimeMap, levelId?.text)

        // Resolves the start: a user-location value becomes the live user location provider, and a
        // coordinate becomes a fixed GeographicCoordinate.
        val provider = directionsFrom.select(
            { handleUserLocationEnabledProvider() },
            { handleLatLngProvider(it as LatitudeLongitude) }
        ) as GeographicCoordinateProvider
        val start = Waypoint(provider, level)

        val toLevelId = properties.directionsToLevelId.getOptionalValue(updatables) as Text?
        val toLevel = levelFromLevelId(runtimeMap, toLevelId?.text)

        // One waypoint per destination, all of them on the same toLevel.
        val destinations = directionsTo.values.map { location ->
            val destinationProvider = (location as Location).select(
                { handleUserLocationEnabledProvider() },
                { handleLatLngProvider(it as LatitudeLongitude) }
            ) as GeographicCoordinateProvider
            Waypoint(destinationProvider, toLevel)
        }

        // Two candidate option sets: Standard with default RouteOptions, and UnsuitableForDisabled
        // built with the two tags shown.
        val routeOptions = mapOf(
            Pair(
                JourneyType.Standard,
                PathNetwork2.RouteOptions()
            ),
            Pair(
                JourneyType.UnsuitableForDisabled,
                PathNetwork2.RouteOptions(setOf("reducedAccessibility", "unsuitableForDisabled"))
            )
        )
        // The journey calls back into buildRoutesFor to choose among candidate routes and into
        // mapStyles to style the choice. Both casts assume the candidates are keyed by JourneyType
        // as above.
        val journeyOptions = Journey.Options(
            routeOptions = routeOptions,
            animatingRouteSelector = { buildRoutesFor(updatables, runtimeMap, it as Map<JourneyType, AnimatingRoute>) },
            selectedAnimatingRouteShaper = { mapStyles(it as Map<JourneyType, AnimatingRoute>) },
        )

        val journey = Journey(
            from = start,
            to = destinations,
            options = journeyOptions
        )
        // currentJourney is stored before camera_lock is set, so handleCameraLock finds this
        // journey when it handles journeyLocked.
        mapView.addJourney(journey)
        currentJourney = journey

        val cameraLock = properties.cameraLock
        cameraLock.setValue(Text(LockMode.journeyLocked.value))
    }

    /**
     * Gives each route two strokes along the same path, 4 wide and 2 wide in a second colour, and
     * keeps the JourneyType keys.
     */
    private fun mapStyles(routes: Map<JourneyType, AnimatingRoute>): Map<JourneyType, JourneyLeg> {
        return routes.mapValues {
            JourneyLeg(
                route = it.value, listOf(
                    PathStyle(
                        path = it.value.route.path,
                        color = Color.parseColor("#0066CC"),
                        width = 4f,
                    ), PathStyle(
                        path = it.value.route.path,
                        color = Color.parseColor("#3399FF"),
                        width = 2f,
                    )
                )
            )
        }
    }

    private fun levelFromLevelId(runtimeMap: RuntimeMap, levelId: String?): Level? {
        // A null id gives null without scanning the map.
        return levelId?.let { getBuildingLevel(it, runtimeMap)?.level }
    }

    /**
     * Chooses at most one route from the candidates and publishes its labels, destination and
     * transition points. Whatever it returns is what the journey gets back.
     */
    private fun buildRoutesFor(updatables: IUpdatables, runtimeMap: RuntimeMap, animatingRoutes: Map<JourneyType, AnimatingRoute>): Map<JourneyType, AnimatingRoute> {
        val defaultRoute = animatingRoutes[JourneyType.Standard]
        val normalRoute = animatingRoutes[JourneyType.UnsuitableForDisabled]

        // A missing Standard route shows the error alert and selects nothing. Equal routes select
        // one. A missing UnsuitableForDisabled route falls back to Standard, alerting once when
        // the user wants to avoid uneven terrain. Two different routes follow the stored
        // preference.
        val selectedRoute = if (defaultRoute == null) {
            showNotOnResortAlert()
            null
        } else if (defaultRoute == normalRoute) {
            Pair(JourneyType.Standard, normalRoute)
        } else if (normalRoute == null) {
            if (canShowNoAccessibleRouteError && routePreference.getState(CoordinateFormat) == RoutePreference.State.AvoidUnevenTerrain) {
                showNoAccessibleRouteAlert()
                canShowNoAccessibleRouteError = false
            }
            Pair(JourneyType.Standard, defaultRoute)
        } else {
            // With two different routes in automatic mode, the button is shown, and the prompt too
            // the first time it is allowed.
            if (canAskUserForRouteOption) {
                routeOptionsButton.visibility = View.VISIBLE
                if (canShowRouteOptionDialog) {
                    showUnevenTerrainAlert()
                    canShowRouteOptionDialog = false
                }
            }
            // The chosen route is always shown under the Standard key
            when (routePreference.getState(updatables)) {
                // The preference is read through updatables here. While the state is Asking or
                // unset, the else branch selects nothing, so no route is chosen until the prompt
                // is answered. Either choice is returned under the Standard key.
                RoutePreference.State.AllowUnevenTerrain -> Pair(JourneyType.Standard, defaultRoute)
                RoutePreference.State.AvoidUnevenTerrain -> Pair(JourneyType.Standard, normalRoute)
                else -> null
            }
        }

        // Distance is rounded to whole units. The time value is distance divided by 1.1 and
        // rounded, so a distance of 550 gives 500. With no selection, null labels are passed.
        directionsInfoTextView.setDirectionLabels(selectedRoute?.second?.let { route ->
            DirectionLabels(
                FormatDistance.formatDistance(route.route.distance.roundToInt()),
                FormatTimeInterval.formatTimeInterval((route.route.distance / 1.1f).roundToInt())
            )
        })

        // The route destination is projected back to latitude/longitude and published together
        // with the transition points. With no selection, both properties are cleared.
        selectedRoute?.let { routeSelection ->
            val directionsTo = runtimeMap.mapProjection.toGeographic(routeSelection.second.route.destination)
            properties.routeDestination.setValue(
                Location(
                    directionsTo.latitude, directionsTo.longitude
                )
            )
            setRouteTransitionPoints(routeSelection.second.route, runtimeMap)
        } ?: run {
            properties.routeDestination.setValue(null)
            setRouteTransitionPoints(null, runtimeMap)
        }

        // A one-entry map holding the selection, or an empty map when nothing was selected.
        val result = selectedRoute?.let { mapOf(it) } ?: emptyMap()
        return result
    }

    /**
     * Diffs the annotations collection against currentAnnotations, then nests the camera update.
     */
    private fun initAnnotations(mapLayers: SelectableMapLayers, applierContainer: ApplierContainer, updatables: IUpdatables) {
        this.properties.annotations.also { annotationsCollection ->
            updatables.add(annotationsCollection)

            // Starts as every current annotation; whatever remains after the loop found no
            // matching item and is removed.
            val annotationsToRemove = currentAnnotations.toMutableSet()

            for (i in 0 until annotationsCollection.getNumberOfItems()) {
                val properties = annotationsCollection.viewHolderAtIndex(i).properties()

                // Existing annotations for these properties are kept, others are created
                if (!annotationsToRemove.removeAll { it.properties == properties }) {
                    // A new annotation re-lays out the layer whenever its location changes, then
                    // joins both the layer and the list.
                    properties.init(this@MapView).also { mapAnnotation ->
                        applierContainer.apply(mapAnnotation.properties.location) {
                            mapLayers.requestLayout()
                        }

                        mapLayers.addView(mapAnnotation)
                        currentAnnotations.add(mapAnnotation)
                    }
                }
            }

            for (view in annotationsToRemove) {
                // Removed annotations are deselected before their views leave the layer.
                view.isSelected = false
            }

            currentAnnotations.removeAll(annotationsToRemove)
            mapLayers.removeViews(annotationsToRemove)

            // The camera update is nested after the diff, so it reads the updated
            // currentAnnotations.
            applierContainer.apply(object : AbstractApplier {
                override fun apply(subApplierContainer: ApplierContainer, subUpdatables: IUpdatables) {
                    updateCamera(
                        updatables,
                        subApplierContainer,
                        subUpdatables
                    )
                }
            })
        }
    }

    /**
     * directionsTo is read through the outer updatables; the other properties are read through
     * observedValue.
     */
    private fun updateCamera(updatables: IUpdatables, applierContainer: ApplierContainer, observedValue: IUpdatables) {
        val enableAutomaticCamera = (properties.enableAutomaticCamera.getOptionalValue(observedValue) as Bool?)?.value
        var shouldZoom = false
        // Zooming happens only when enableAutomaticCamera is true; false or missing leaves the
        // camera alone, though the insets are still set.
        if (enableAutomaticCamera ?: false) shouldZoom = true

        val boundingBox =
            (properties.userTrack.getOptionalValue(observedValue) as Region?)


        // With a user track, the top inset is 60 dp and the bottom inset is whatever the view has
        // beyond 45% of the screen height plus that top inset. A height of 2000 px, with dpToPx
        // returning 180 and 1080, gives Rect(0, 180, 0, 740). A height of 0 leaves the insets
        // unchanged.
        if (boundingBox != null) {
            // Determine area visible to user
            val height = viewHeight.getOptionalValue(observedValue) ?: 0

            if (height > 0) {
                val topPadding = DimensionUtils.dpToPx(60f)
                val investigationViewBounds =
                    DimensionUtils.dpToPx(ScreenHeight.getScreenHeight() * 0.45f)
                val bottomPadding = height - (investigationViewBounds + topPadding)
                mapView.safeAreaInsets = Rect(0, topPadding,0, bottomPadding)
            }
        } else {
            // Without a user track, the insets are cleared.
            mapView.safeAreaInsets = Rect(0, 0, 0, 0)
        }

        if (shouldZoom) {
            if (boundingBox != null) {
                // Uses only the first sub-region, as the fallback centre and span for the
                // user-location target.
                val coordinate = boundingBox.subRegions[0] as Region.SubRegion
                mapView.setCameraTarget(
                    CameraTarget.LocationId(
                        locationId = LocationRequests.userLocation(),
                        fallback = CameraTarget.Geographic(
                            coordinates = GeographicCoordinate(coordinate.latitude, coordinate.longitude),
                            headingDegrees = null,
                            span = coordinate.radius.toDouble(),
                            tilt = 0.0,
                        )
                    ),
                    true
                )
            } else if (properties.directionsTo.getOptionalValue(updatables)?.values?.isNotEmpty() == true) {
                // With destinations, this method does not move the camera; the first run only
                // records that a route was shown.
                if (!initialCameraMovementPerformed) {
                    hasDisplayedRoute = true
                }
            } else if (!initialCameraMovementPerformed) {
                // The first run zooms without animation to the annotations plus the user location.
                // Later runs animate to the annotations alone, unless the first run saw a route.
                zoomToAnnotations(false, true, false)
            } else if (!hasDisplayedRoute) {
                zoomToAnnotations(true, false, false)
            }

        }
        // Set on every run, zoom or not, so only the first call takes the initial branches.
        initialCameraMovementPerformed = true
    }

    /**
     * Converts dp to pixels with the display density; 48 dp at density 2.0 gives 96.0.
     */
    internal fun dp(value: Int, context: Context): Double {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            context.resources.displayMetrics
        ).toDouble()
    }

    /**
     * Moves the camera to match a camera_lock value. It is ignored while the map writes the value
     * itself, and for undefined or unrecognised values. journeyLocked does nothing until a journey
     * exists.
     */
    private fun handleCameraLock(selfSettingCameraLock: Boolean, initialMoveCamera: Boolean, cameraLock: String) {
        if (selfSettingCameraLock) return
        when (cameraLock) {
            LockMode.undefined.value -> return
            LockMode.unlocked.value -> mapView.focusOnCoordinate()
            LockMode.userLocationLocked.value -> zoomToCurrentLocationOrientationUnlocked()
            LockMode.userLocationOrientationLocked.value -> zoomToCurrentLocationOrientationLocked()
            LockMode.journeyLocked.value -> currentJourney?.let { zoomToJourney(it, initialMoveCamera) }
        }
    }

    private fun handleUserLocationEnabled(enabled: Boolean) {
        // Focuses on the user location with the orientation-locked camera.
        zoomToCurrentLocationOrientationLocked()
    }

    private fun handleUserLocationCoordinate(coordinate: LatitudeLongitude) {
        // Focuses animated on the given point with no tilt.
        mapView.focusOnCoordinate(
            coordinate = GeographicCoordinate(coordinate.getLatitude(), coordinate.getLongitude()),
            tilt = 0.0,
            animate = true
        )
    }

    private fun handleUserLocationEnabledProvider(): GeographicCoordinateProvider {
        // Supplies the user location provider, used when a Location resolves to the user's
        // position.
        return LocationRequests.userLocation()
    }

    private fun handleLatLngProvider(coordinates: LatitudeLongitude): GeographicCoordinateProvider {
        // Supplies a fixed provider for an explicit coordinate.
        return GeographicCoordinate(coordinates.getLatitude(), coordinates.getLongitude())
    }

    /**
     * A null or unmatched level id resets the levels; a match shows that building's level.
     */
    private fun handleLevelId(runtimeMap: RuntimeMap, text: Text?) {
        val levelId = text?.text
        if (levelId != null) {
            val mapInfo = getBuildingLevel(levelId, runtimeMap)
            if (mapInfo == null) {
                mapView.resetLevels()
            } else {
                mapView.setBuildingLevel(mapInfo.building, mapInfo.level)
            }
        } else {
            mapView.resetLevels()
        }
    }

    /**
     * Publishes the [TransitionPoint]s of a [Route] on a [RuntimeMap] to the routeTransitionPoints property
     * @param route the [Route] used to build a collection of [TransitionPoint], or null to clear them
     * @param runtimeMap the [RuntimeMap] used to build a collection of [TransitionPoint]
     */
    private fun setRouteTransitionPoints(
        route: Route?, runtimeMap: RuntimeMap
    ) {
        // A null route publishes null, not an empty collection.
        if (route == null) {
            properties.routeTransitionPoints.setValue(null)
        } else {
            // Returns the first level in any building that sits on that terrain, or null when no
            // level does.
            fun getLevelForTerrain(terrainId: TerrainId): Level? {
                return runtimeMap.buildings.map { it.levels }.flatten()
                    .firstOrNull { it.terrainId == terrainId }
            }

            // Each subpath after the first adds an IN point at its start, and each subpath before
            // the last adds an OUT point at its last segment's destination. Three subpaths give
            // four points: OUT 0, IN 1, OUT 1, IN 2. A single subpath gives an empty collection.
            val points = mutableListOf<TransitionPoint>()
            val lastLegIndex = route.path.subpaths.size - 1
            for ((index, leg) in route.path.subpaths.withIndex()) {
                if (index > 0) {
                    points.add(
                        TransitionPoint(
                            terrainId = leg.terrainId,
                            coordinate = runtimeMap.mapProjection.toGeographic(leg.startingPosition),
                            transitionType = TransitionPoint.TransitionType.IN,
                            otherTerrainId = route.path.subpaths[index - 1].terrainId,
                        )
                    )
                }

                if (index < lastLegIndex) {
                    points.add(
                        TransitionPoint(
                            terrainId = leg.terrainId,
                            coordinate = runtimeMap.mapProjection.toGeographic(leg.segments.last().destination),
                            transitionType = TransitionPoint.TransitionType.OUT,
                            otherTerrainId = route.path.subpaths[index + 1].terrainId,
                        )
                    )
                }
            }

            // Each point becomes a Struct with the six keys below. Layer and OtherLayer are null
            // unless the terrain is auxiliary, and Level and OtherLevel are null when no level
            // sits on that terrain.
            val mappedPoints = points.map {
                val otherLevelId = getLevelForTerrain(it.otherTerrainId)

                val coordinates = Pair("Coordinates", Location(it.coordinate.latitude, it.coordinate.longitude))
                val layer = Pair("Layer", (it.terrainId as? TerrainId.Auxiliary)?.let { Text(it.id) })
                val level = Pair("Level", getLevelForTerrain(it.terrainId)?.let { Text(it.identifier.value) })
                val transitionType = Pair("TransitionType", Text(it.transitionType.type))
                val otherLayer = Pair("OtherLayer", (it.otherTerrainId as? TerrainId.Auxiliary)?.let { Text(it.id) })
                val otherLevel = Pair("OtherLevel", otherLevelId?.identifier?.let { Text(it.value) })

                Struct(mapOf(coordinates, layer, level, transitionType, otherLayer, otherLevel))
            }

            properties.routeTransitionPoints.setValue(ImmutableCollection(mappedPoints))
        }
    }

    /**
     * Title and message come from properties and the OK label from resources. The caller clears
     * canShowNoAccessibleRouteError after showing it.
     */
    private fun showNoAccessibleRouteAlert() {
        DialogPresenter.showAlert(
            context,
            DialogListener.LookupDialogListener.NoOpDialogListener(),
            (properties.routeAlertNoDisabledRouteTitle.value as Text).text,
            (properties.routeAlertNoDisabledRouteMessage.value as Text).text,
            DialogAction(resources.getString(R.string.native_general_dialog_options_ok))
        )
    }

    private fun showNotOnResortAlert() {
        // Shown once per instance; later missing routes pass silently.
        if (canShowRouteError) {
            DialogPresenter.showAlert(
                context,
                DialogListener.LookupDialogListener.NoOpDialogListener(),
                (properties.routeAlertErrorTitle.value as Text).text,
                (properties.routeAlertErrorMessage.value as Text).text,
                DialogAction(resources.getString(R.string.native_general_dialog_options_ok))
            )
            canShowRouteError = false
        }
    }

    private fun showUnevenTerrainAlert() {
        // Asking is stored before the dialog, so buildRoutesFor selects no route until OK (avoid
        // uneven terrain) or CANCEL (allow it) is chosen. Any other event leaves Asking in place.
        routePreference.setState(RoutePreference.State.Asking)
        DialogPresenter.showChoice(
            context,
            object : DialogListener.RegisteredDialogListener() {
                override fun onEvent(event: DialogEvent?) {
                    super.onEvent(event)
                    event?.let {
                        when (it.type) {
                            DialogEvent.EventType.OK -> {
                                routePreference.setState(RoutePreference.State.AvoidUnevenTerrain)
                                logRoutePreferenceEvent(true)
                            }
                            DialogEvent.EventType.CANCEL -> {
                                routePreference.setState(RoutePreference.State.AllowUnevenTerrain)
                                logRoutePreferenceEvent(false)
                            }
                            else -> return
                        }
                    }
                }
            },
            (properties.routeAlertDisabledTitle.value as Text).text,
            (properties.routeAlertDisabledMessage.value as Text).text,
            DialogAction((properties.routeAlertUseDisabledRoute.value as Text).text),
            DialogAction((properties.routeAlertUseNormalRoute.value as Text).text)
        )
    }

    private fun updateFocusedBuilding(properties: MapViewProperties, focusedBuilding: Text?) {
        // The properties parameter shadows the field. The action fires only when setValue reports
        // a change.
        val changed = properties.focusedBuilding.setValue(focusedBuilding)
        if (changed) {
            properties.performAction(this, "change_focused_building")
        }
    }

    /**
     * Frames every resolvable annotation location, optionally adding map-layer annotations and the
     * user location, with heading 0 and 48 dp insets. Annotations without resolvable coordinates
     * are skipped, and forcePreviousZoom is used as the animate flag.
     */
    private fun zoomToAnnotations(
        forcePreviousZoom: Boolean, userLocationIncluded: Boolean, includeMapLayers: Boolean
    ) {
        val focusableCoordinates = currentAnnotations.mapNotNull {
            val location = it.properties.location.getOptionalValue(CoordinateFormat) as Location?
            val resolvedCoordinates = location?.resolveCoordinates(CoordinateFormat)
            if (resolvedCoordinates != null) {
                GeographicCoordinate(resolvedCoordinates.getLatitude(), resolvedCoordinates.getLongitude())
            } else {
                null
            }
        }

        // Map-layer annotations read location.value directly rather than through updatables.
        val annotationCoordinates = if (!includeMapLayers) { listOf()
        } else { currentMapLayers
                .flatMap { mapLayer ->
                    (0 until mapLayer.properties.annotations.getNumberOfItems()).mapNotNull { i ->
                        val annotationProperties = mapLayer.properties.annotations.viewHolderAtIndex(i).properties()
                        (annotationProperties.location.value as Location?)
                            ?.resolveCoordinates(CoordinateFormat)
                            ?.let { GeographicCoordinate(it.getLatitude(), it.getLongitude()) }
                    }
                }
        }

        mapView.setCameraTarget(
            CameraTarget.ResolvableDestinations(
                focusableCoordinates + annotationCoordinates +
                        if (userLocationIncluded) listOf(LocationRequests.userLocation()) else listOf(),
                headingDegrees = 0.0,
                insets = dp(48, context),
            ),
            animate = forcePreviousZoom
        )

    }

    private fun zoomToCurrentLocationOrientationLocked() {
        // Focuses on the user location at span 75 with heading π/4, animated.
        mapView.focusOnLocation(
            locationId = LocationRequests.userLocation(),
            span = 75.0,
            heading = Math.PI / 4,
            animate = true,
        )
    }

    private fun zoomToCurrentLocationOrientationUnlocked() {
        // Uses a Geographic target on the user location provider at the same span. The camera_lock
        // observer maps this target back to userLocationLocked when the coordinates compare equal.
        mapView.setCameraTarget(
            cameraTarget = CameraTarget.Geographic(
                coordinates = LocationRequests.userLocation(),
                span = 75.0
            ),
            animate = true
        )
    }

    /**
     * Frames the journey with 48 dp insets and no tilt, falling back to all destinations plus the
     * start. Here forcePreviousZoom true means no animation, the reverse of zoomToAnnotations.
     */
    private fun zoomToJourney(journey: Journey, forcePreviousZoom: Boolean) {
        mapView.setCameraTarget(
            cameraTarget = CameraTarget.Journey(
                journey = journey,
                insets = dp(48, context),
                tilt = 0.0,
                fallback = CameraTarget.ResolvableDestinations(
                    geographicCoordinateProviders = (journey.to
                        .map { it.provider } + journey.from.provider),
                    insets = dp(48, context)
                )
            ),
            animate = !forcePreviousZoom
        )
    }

}
