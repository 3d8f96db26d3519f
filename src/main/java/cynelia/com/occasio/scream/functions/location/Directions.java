/*
 * Script function, registered with FunctionRegistry while active, that routes between two
 * locations over a path network. It resolves both locations to coordinates and the network to its
 * routes, all with the caller's updatables. It then asks the network for a route with default
 * options and keeps only its distance.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.maplayr.model.routes.PathNetwork2;
import io.attractions.maplayr.model.routes.Route;
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate;

import java.util.Collections;

import registry.FunctionRegistry;

/**
 * The shortest path through a path network from one location to another, or null when either
 * location has no coordinates, the network is not loaded or no path joins them.
 */
public class Directions implements Function {
    public static final String TYPE = "directions";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Path execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The arguments are from, to and the path network, in that order; any other argument type
        // fails the cast.
        LatitudeLongitude from = ((Location) arguments.get(0)).resolveCoordinates(updatables);
        LatitudeLongitude to = ((Location) arguments.get(1)).resolveCoordinates(updatables);
        PathNetwork2 network = ((PathNetwork) arguments.get(2)).getRoutes(updatables);
        // Every input is resolved before this check, so each one still receives the updatables
        // even when another is null.
        if (from == null || to == null || network == null) {
            return null;
        }
        // The search takes a list of destinations; a single one is given here, with default
        // RouteOptions.
        Route route = network.findRouteBetweenCoordinates(
                new GeographicCoordinate(from.getLatitude(), from.getLongitude()),
                Collections.singletonList(new GeographicCoordinate(to.getLatitude(), to.getLongitude())),
                new PathNetwork2.RouteOptions());
        // No route gives null; otherwise the Path carries only the route's distance.
        return route != null ? new Path(new Distance(route.getDistance())) : null;
    }
}
