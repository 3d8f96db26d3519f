/*
 * Keeps one location subscription running while an activity is started and the LocationManager has
 * conditions, and passes each fix to LocationManager.notifyLocation. ActivityTracker's lifecycle
 * callbacks drive it: onStart sets started and rebuilds the request, and onStop clears started and
 * cancels it. restart performs the same rebuild on demand. The conditions decide which kind of
 * request is made, and they are checked again on every fix so that the subscription ends once none
 * remain.
 */
package cynelia.com.occasio.utils;

import android.content.Intent;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ui.ActivityTracker;
import cynelia.com.occasio.ui.DelegateActivity;
import app.map.location.LocationSubscription;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

class LocationReporter implements ActivityTracker.LifecycleListener {
    private final LocationManager locationManager;
    /**
     * started follows the activity lifecycle, and activeRequest holds the single live subscription
     * or null.
     */
    private boolean started = false;
    private LocationSubscription activeRequest = null;

    public LocationReporter(LocationManager locationManager) {
        this.locationManager = locationManager;
        ActivityTracker.getInstance().addWeakListener(this);
    }

    private void startIfReady() {
        if (started && !locationManager.getConditions().isEmpty()) {
            startRequest();
        }
    }

    private void cancelRequest() {
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
    }

    /**
     * Callers must cancel any earlier subscription first, because this method overwrites
     * activeRequest without cancelling it.
     */
    private void startRequest() {
        Collection<LocationManager.Condition> conditions =
                (Collection<LocationManager.Condition>) (Collection) locationManager.getConditions();
        if (!conditions.isEmpty()) {
            // The default request asks for a fix every minute, at most one every 10 seconds,
            // filtered by the configured distance and made at passive priority.
            long fastestIntervalMillis = TimeUnit.SECONDS.toMillis(10);

            locationmodel.LocationId locationId = locationservice.LocationRequests.create(
                TimeUnit.MINUTES.toMillis(1),
                fastestIntervalMillis,
                BaseOccasioApplication.getGlobalProperties().getLocationReportingDistanceFilter(),
                    locationservice.RequestPriority.Passive,
                TimeUnit.MINUTES.toMillis(1));

            // An AlwaysCondition wins outright and ends the scan, while a FixedCondition is used
            // unless an AlwaysCondition follows it. For example, [Fixed, Always] gives the always
            // request, [Fixed] gives the fixed one, and a list with neither keeps the default.
            for (LocationManager.Condition condition : conditions) {
                if (condition instanceof LocationManager.Condition.AlwaysCondition) {
                    locationId = locationservice.LocationRequests.alwaysRequest();
                    break;
                } else if (condition instanceof LocationManager.Condition.FixedCondition) {
                    locationId = locationservice.LocationRequests.fixedRequest();
                }
            }

            activeRequest = new LocationSubscription(locationId, new LocationSubscription.LocationListener() {
                @Override
                public void onPending() {

                }

                @Override
                public void onLocated(locationmodel.LocationUpdate update) {
                    // The timestamp is the time the callback ran, not the time the fix was taken.
                    Location location = new Location(System.currentTimeMillis(),
                            update.getCoordinate().getLatitude(),
                            update.getCoordinate().getLongitude(),
                            update.getAccuracyRadius());
                    // If every condition was removed while still started, the subscription is
                    // dropped and this fix is not reported.
                    if (locationManager.getConditions().isEmpty() && LocationReporter.this.started) {
                        cancelRequest();
                    } else {
                        locationManager.notifyLocation(location);
                    }
                }

                @Override
                public void onLost() {

                }
            });
        }
    }

    /**
     * Reads the platform location last seen by LocationSource and stamps it with the current time.
     * Returns null when no location is known.
     */
    public Location getLastLocation() {
        android.location.Location lastValue = (android.location.Location) locationservice.LocationSource.Companion.getInstance().getLastLocation();
        if (lastValue == null) {
            return null;
        }
        return new Location(System.currentTimeMillis(), lastValue.getLatitude(), lastValue.getLongitude(), (double) lastValue.getAccuracy());
    }

    public void restart() {
        this.cancelRequest();
        this.startIfReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(DelegateActivity activity) {

    }

    /**
     * Cancelling first keeps a repeated onStart from leaving an earlier subscription running.
     */
    @Override
    public void onStart(DelegateActivity activity) {
        this.started = true;
        cancelRequest();
        startIfReady();
    }

    @Override
    public void onResume(DelegateActivity activity) {

    }

    @Override
    public void onPause(DelegateActivity activity) {

    }

    @Override
    public void onStop(DelegateActivity activity) {
        started = false;
        cancelRequest();
    }

    @Override
    public void onDestroy(DelegateActivity activity) {

    }
}
