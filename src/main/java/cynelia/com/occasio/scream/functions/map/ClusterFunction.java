/*
 * Script function that groups a collection of elements into map clusters. It resolves the runtime
 * map, converts a range given in dp into map terms, and hands the elements to ClusterUtils. Two
 * closures pull out each element's location and optional level id. Locations are projected into
 * map points for clustering. Each cluster's point is then projected back to latitude and longitude
 * and returned as a Struct in a new collection.
 */
package cynelia.com.occasio.scream.functions.map;

import projection.MapProjection;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.maplayr.model.coordinate.MapPoint;
import io.attractions.maplayr.model.map.RuntimeMap;
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate;

import registry.FunctionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClusterFunction implements Function {

    public final static String TYPE = "cluster";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference)
            throws InputError, UnexpectedArgumentIndex {
        // Expected argument order: elements, location closure, level closure, numeric range, map.
        // A wrongly typed argument fails the cast with a ClassCastException rather than an
        // InputError.
        ImmutableCollection<Type.Any> elements = arguments.get(0);
        Closure locationClosure = (Closure) arguments.get(1);
        Closure levelIdClosure = (Closure) arguments.get(2);
        BaseNumber rangeInDp = (cynelia.com.occasio.io.types.data.individual.Number) arguments.get(3);
        MapType mapType = (MapType) arguments.get(4);

        RuntimeMap runtimeMap = mapType.getRuntimeMap(updatablesReference);
        // A missing runtime map stops the call before any closure runs.
        if (runtimeMap == null) {
            throw new InputError("ClusterFunction. No TileSet Found.");
        }
        // The range is given in dp; scale it by the map's scale and the screen density
        double scale = runtimeMap.getMapProjection().getScale();
        double disCoeficient = BaseOccasioApplication.getContext().getResources().getDisplayMetrics().density;
        // Example: map scale 2.0, range 20 dp and screen density 3.0 give 2.0 × 20 × 3.0 = 120.
        double rangeInPx = scale * rangeInDp.doubleValue() * disCoeficient;
        // ClusterUtils returns a raw list, which is cast here. Its entries are cast again to
        // Cluster in the loop below.
        List<ClusterUtils.Cluster> clusters = (List) ClusterUtils.INSTANCE.performClustering(
                elements.getValues(),
                rangeInPx,
                (element) -> {
                    // The location closure gets the element as its only argument. A null or
                    // non-Location result throws InputError, which aborts the whole clustering.
                    Type.Any closure = locationClosure.execute(new DefinedFunctionArguments(element), scopePackage, updatablesReference);

                    if (closure == null) {
                        throw new InputError("ClusterFunction. Closure doesn't return a Location");
                    } else if (!(closure instanceof Location)) {
                        throw new InputError("ClusterFunction. Closure doesn't return a Location");
                    }
                    Location location = (Location) closure;
                    // A location that cannot resolve coordinates is an error, not a skipped
                    // element.
                    LatitudeLongitude coordinates = location.resolveCoordinates(updatablesReference);
                    if (coordinates == null) {
                        throw new InputError("ClusterFunction. Closure doesn't return a Location returning a valid latitude and longitude.");
                    }

                    GeographicCoordinate geographicCoordinate = new GeographicCoordinate(
                            coordinates.getLatitude(),
                            coordinates.getLongitude()
                    );
                    // Latitude and longitude are projected into a MapPoint, the coordinate form
                    // passed to the clustering.
                    MapPoint globalCoordinate = MapProjection.CoordinateProjection.INSTANCE.toMapPoint(geographicCoordinate);
                    return globalCoordinate;
                },
                (element) -> {
                    Type.Any closure = levelIdClosure.execute(new DefinedFunctionArguments(element), scopePackage, updatablesReference);
                    // Unlike the location, a null level result is allowed and means the element
                    // has no level. Any other non-Text result still throws.
                    if (closure == null) {
                        return null;
                    } else if (!(closure instanceof Text)) {
                        throw new InputError("ClusterFunction. Closure doesn't return a Level Text");
                    }
                    Text levelText = (Text) closure;
                    return levelText.getText();
                }
        );

        List<Struct> clusterStructs = new ArrayList<>();
        for (Object rawCluster : clusters) {
            ClusterUtils.Cluster cluster = (ClusterUtils.Cluster) rawCluster;
            MapPoint clusterPoint = cluster.getPoint();
            // The cluster's map point is projected back so the returned Location holds latitude
            // and longitude.
            GeographicCoordinate location = MapProjection.CoordinateProjection.INSTANCE.toGeographicCoordinate(clusterPoint);
            // Each struct has the keys "Elements", "Location" and "Level". "Level" holds null when
            // the cluster has no level id.
            clusterStructs.add(new Struct(new HashMap() {{
                put("Elements", new ImmutableCollection(cluster.getElements()));
                put("Location", new Location(location.getLatitude(), location.getLongitude()));
                put("Level", cluster.getLevelId() != null ? new Text(cluster.getLevelId()) : null);
            }}));
        }
        // One struct per cluster, in the order ClusterUtils returned them.
        return new ImmutableCollection<>(clusterStructs);
    }
}
