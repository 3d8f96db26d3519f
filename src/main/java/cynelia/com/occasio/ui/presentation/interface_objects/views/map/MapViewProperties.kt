/*
 * Collects the configurable inputs of a map view. Definition-backed properties cover the map, user
 * location, path network, route endpoints and levels, route alert texts, route mode and camera.
 * Dynamic properties set at runtime cover the route destination, map center, focused building,
 * transition points and camera lock. Replicated collections hold the annotations and layers. The
 * init block registers most of these, and initBaseView builds the MapView over them. Zoom requests
 * bypass the property system: setMapZoomParameters posts to a dedicated manager that remembers the
 * last parameters and replays them to each new observer.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import cynelia.com.occasio.io.property.DynamicProperty
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Region
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers.MapAnnotationLayerProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.DetailedUpdateManager
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapViewProperties(definition: ViewObjectDefinition, variableScopeContainer: VariableScopeContainer,
                        properties: IObjectProperties<*>?) :
    BaseViewV2Properties<MapView>(definition, variableScopeContainer, properties) {

    /**
     * The trailing true is passed to each of these definition-backed properties, while levelId and
     * enableAutomaticCamera below omit it and use the constructor's default.
     */
    val map = Property(variableScopeContainer, MapType.CREATOR, definition.properties, "map", true)
    val showsUserLocation = Property(variableScopeContainer, Bool.CREATOR, definition.properties, "shows_user_location", true)
    val pathNetwork = Property(variableScopeContainer, PathNetwork.CREATOR, definition.properties, "path_network", true)
    val directionsFrom = Property(variableScopeContainer, Location.CREATOR, definition.properties, "direction_from", true)
    val directionsFromLevelId = Property(variableScopeContainer, Text.CREATOR, definition.properties, "direction_from_level", true)
    /**
     * directionsTo is built with ImmutableCollection.constructor() instead of a CREATOR, so it
     * holds a collection rather than a single value.
     */
    val directionsTo = Property(variableScopeContainer, ImmutableCollection.constructor(),
        definition.properties, "direction_to", true)
    val directionsToLevelId = Property(variableScopeContainer, Text.CREATOR, definition.properties, "direction_to_level", true)
    val routeAlertErrorTitle = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_error_alert_title", true)
    val routeAlertErrorMessage = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_error_alert_message", true)
    val routeAlertDisabledTitle = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_alert_title", true)
    val routeAlertDisabledMessage = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_alert_message", true)
    val routeAlertUseDisabledRoute = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_alert_use_disabled", true)
    val routeAlertUseNormalRoute = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_alert_use_normal", true)
    val routeAlertNoDisabledRouteTitle = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_not_available_alert_title", true)
    val routeAlertNoDisabledRouteMessage = Property(variableScopeContainer, Text.CREATOR,
        definition.properties, "route_disabled_not_available_alert_message", true)
    val routeMode = Property(variableScopeContainer, Enumeration.CREATOR, definition.properties, "route_mode", true)
    val showsControls = Property(variableScopeContainer, Bool.CREATOR, definition.properties, "shows_controls", true)
    val userTrack = Property(variableScopeContainer, Region.CREATOR, definition.properties, "legoland_user_track", true)
    /**
     * These dynamic properties have no definition key. routeDestination and routeTransitionPoints
     * pass null as their second argument, while the settable ones take a Location or Text creator.
     */
    val routeDestination = DynamicProperty("RouteDestination", null)
    val mapCenterLocation = SettableDynamicProperty("Location", Location.CREATOR, null)
    /**
     * Annotations come from the definition's children with a null argument, and layers come from
     * children requested with "layer". Both collections receive this properties object.
     */
    val annotations: ReplicatableCollection<MapAnnotationProperties> = ReplicatableCollection(variableScopeContainer,
        ReplicatableCollectionProperties(definition.getChildren<MapAnnotationProperties>(null)), this)
    val layers: ReplicatableCollection<MapAnnotationLayerProperties> = ReplicatableCollection(variableScopeContainer,
        ReplicatableCollectionProperties(definition.getChildren<MapAnnotationLayerProperties>("layer")), this)
    val levelId = Property(variableScopeContainer, Text.CREATOR, definition.properties, "level")
    /**
     * Declared as DynamicProperty although a SettableDynamicProperty is created, so users of this
     * field see only the base type.
     */
    val focusedBuilding: DynamicProperty = SettableDynamicProperty("FocusedBuilding", Text.CREATOR, null)
    val enableAutomaticCamera = Property(variableScopeContainer, Bool.CREATOR, definition.properties, "enable_automatic_camera")
    /**
     * Created per properties instance, so zoom state is not shared between map views.
     */
    val mapZoomUpdate = MapZoomUpdateDetailedUpdateManager()
    val routeTransitionPoints = DynamicProperty("RouteTransitionPoints", null)
    /**
     * cameraLock is given Text("undefined") where the other dynamic properties get null.
     */
    val cameraLock = SettableDynamicProperty("CameraLock", Text.CREATOR, Text("undefined"))

    init {
        // This block runs after every field above is initialised, because of Kotlin's source-order
        // initialisation. The two collections, mapZoomUpdate and levelId are not in this list.
        register(map, directionsFrom, directionsFromLevelId, directionsTo, directionsToLevelId, pathNetwork,
            showsUserLocation, routeAlertErrorTitle, routeAlertErrorMessage, routeAlertDisabledTitle,
            routeAlertDisabledMessage, routeAlertUseDisabledRoute, routeAlertUseNormalRoute, routeAlertNoDisabledRouteTitle,
            routeAlertNoDisabledRouteMessage, routeDestination, mapCenterLocation, focusedBuilding,
            enableAutomaticCamera, routeTransitionPoints, cameraLock, routeMode, showsControls, userTrack)
    }

    /**
     * Forwards to mapZoomUpdate, which dispatches and then caches the parameters. For example,
     * posting P and later adding observer O gives O the value P at once.
     */
    fun setMapZoomParameters(parameters: MapZoom.Parameters){
        mapZoomUpdate.postUpdate(parameters)
    }

    /**
     * Builds the MapView over this same properties object.
     */
    override fun initBaseView(parent: Parent): MapView {
        return MapView(parent, this)
    }

    /**
     * Update manager for zoom requests, whose condition argument is Void? and therefore carries no
     * value to filter on.
     */
    class MapZoomUpdateDetailedUpdateManager : DetailedUpdateManager<Void?, MapZoom.Parameters?>() {

        /**
         * Stays null until the first post, so an observer added before any post is replayed null.
         */
        private var mostRecentMapZoomParameters: MapZoom.Parameters? = null

        public override fun postUpdate(mapZoomParameters: MapZoom.Parameters?) {
            super.postUpdate(mapZoomParameters)
            // The cache is written after super dispatches, so current observers are notified first
            // and later add calls replay this value.
            mostRecentMapZoomParameters = mapZoomParameters
        }

        // New observers immediately receive the latest zoom parameters
        public override fun add(observer: DetailedObserver<MapZoom.Parameters?>) {
            super.add(observer)
            // The replay runs after super.add has registered the observer, and the value passed
            // may be null.
            observer.postUpdate(mostRecentMapZoomParameters)
        }

        override fun meetsCondition(v: Void?,
                                    mapZoomParameters: MapZoom.Parameters?): Boolean {
            // The condition always returns true, so it filters out no update.
            return true
        }

    }

}
