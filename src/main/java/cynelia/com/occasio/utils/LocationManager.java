/*
 * Process-wide manager that delivers Location notifications to DetailedObservers, each registered
 * with a Condition that decides whether it receives a given location. A LocationReporter built
 * with this manager is restarted whenever an observer is added or removed. notifyLocation runs
 * postUpdate, which asks each observer's Condition through tryUpdate. requestLocation feeds a
 * manual location to ManualLocationInput and turns on manual mode; stopLocationUpdates turns it
 * off.
 */
package cynelia.com.occasio.utils;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.update_notifications.BaseObserver;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.DetailedUpdateManager;

import io.attractions.positionlayr.model.coordinate.GeographicCoordinate;

import java.util.Objects;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import locationinput.ManualLocationInput;
import locationmodel.LocationReading;
import locationmodel.LocationUpdate;

public class LocationManager extends DetailedUpdateManager {

  private static LocationManager instance;

  /**
   * While true, every Condition accepts every notification and skips its interval and distance
   * checks.
   */
  private boolean manualLocation = false;

  public static LocationManager getInstance() {
    if (instance == null) instance = new LocationManager();
    return instance;
  }

  private final LocationReporter locationProvider;

  public Collection getConditions() {
    return super.getConditions();
  }

  private LocationManager() {
    this.locationProvider = new LocationReporter(this);
  }

  /**
   * Every add restarts the provider, even when the observer is already registered and only its
   * condition is replaced.
   */
  public void addObserver(DetailedObserver observer, Condition updateCondition) {
    super.add(observer, updateCondition);
    this.locationProvider.restart();
  }

  public void removeObserver(DetailedObserver observer) {
    super.remove(observer);
    this.locationProvider.restart();
  }

  public void stopLocationUpdates() {
    this.manualLocation = false;
    ManualLocationInput.setLocation(null);
  }

  protected boolean shouldNotify(Condition condition, Location info) {
    return Condition.shouldUpdate(condition, this.manualLocation, info);
  }

  public Location getLastLocation() {
    return this.locationProvider.getLastLocation();
  }

  public void requestLocation(Double latitude, Double longitude, Double accuracy) {
    this.manualLocation = true;
    // Only latitude, longitude and accuracy come from the caller; the other numeric arguments are
    // fixed zeros.
    LocationUpdate locationUpdate = new LocationUpdate(
            new GeographicCoordinate(latitude, longitude), (double) 0.0f,
            LocationReading.LocationSource.MANUAL, 0.0, 0.0, accuracy, 0.0);
    ManualLocationInput.setLocation(locationUpdate);
  }

  public void notifyLocation(Location notifierInfo) {
    super.postUpdate(notifierInfo);
  }

  @Override
  public void remove(BaseObserver observer) { removeObserver((DetailedObserver) observer); }

  @Override
  public void add(BaseObserver observer, Object updateCondition) {
    addObserver((DetailedObserver) observer, (Condition)updateCondition);
  }

  @Override
  protected boolean meetsCondition(Object updateCondition, Object notifierInfo) {
    return shouldNotify((Condition)updateCondition, (Location)notifierInfo);
  }


  /**
   * Each observer's filter, which remembers the last location and time it accepted. Sharing one
   * instance between observers lets their acceptances change each other's state.
   */
  public abstract static class Condition {
    private Location lastLocation = null;
    private long lastTimeMillis = 0L;

    @SuppressWarnings("WeakerAccess")
    protected void recordLocation(Location location, long timeMillis) {
      this.lastLocation = location;
      this.lastTimeMillis = timeMillis;
    }

    public abstract float getMinDistance();

    /** Minimum time between two updates accepted by this condition. */
    public abstract long getMinIntervalMillis();

    private static boolean bothNonNull(Location locationA, Location locationB) {
      return locationA != null && locationB != null;
    }

    private static boolean bothNull(Location locationA, Location locationB) {
      return locationA == null && locationB == null;
    }

    /**
     * Compares the accuracy of the last accepted location with that of the new one; both null
     * counts as a match, and one null counts as a mismatch.
     */
    private boolean hasSameProvider(Location location) {
      return bothNull(this.lastLocation, location)
              || (bothNonNull(this.lastLocation, location) &&
              Objects.equals(this.lastLocation.getAccuracy(), location.getAccuracy()));
    }

    /**
     * A location is nearby when both are null, the coordinates are identical, or distanceTo is
     * strictly below getMinDistance.
     */
    private boolean isNearby(Location location) {
      return bothNull(this.lastLocation, location)
              || (bothNonNull(this.lastLocation, location) &&
              isSameOrWithin(this.lastLocation, location, getMinDistance()));
    }

    private static boolean isSameOrWithin(Location a, Location b, float locationDistanceMeters) {
      return isSameCoordinates(a, b) || isWithinDistance(a, b, locationDistanceMeters);
    }

    private static boolean isSameCoordinates(Location a, Location b) {
      return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }

    private static boolean isWithinDistance(Location a, Location b, float amount) {
      float distance = (float) a.distanceTo(b);
      return distance < amount;
    }

    /**
     * Needs both an elapsed interval and a move or accuracy change. With PropertyCondition, a fix
     * 4 s after the last acceptance is always rejected. A fix 12 s after is accepted if it is at
     * least the distance filter away or reports another accuracy. Before anything is recorded, any
     * non-null location passes.
     */
    private boolean shouldRefresh(Location location, long nowMillis) {
      return nowMillis >= lastTimeMillis + getMinIntervalMillis()
          && (!this.isNearby(location) || !this.hasSameProvider(location));
    }

    static boolean shouldUpdate(Condition condition, boolean manual, Location location) {
      return condition.tryUpdate(manual, location);
    }

    /**
     * Accepting records the location and current time, so the next interval is measured from this
     * point. A rejection leaves the state unchanged.
     */
    private boolean tryUpdate(boolean manual, Location location) {
      long nowTime = System.currentTimeMillis();
      boolean updateRequired = manual || shouldRefresh(location, nowTime);
      if (!updateRequired) {
        return false;
      }
      recordLocation(location, nowTime);
      return true;
    }

    /**
     * Without an accepted location, falls back to the manager's last known one and records it with
     * the current time, which also starts a new interval.
     */
    public Location getLocation() {
      if (this.lastLocation != null) {
        return this.lastLocation;
      } else {
        Location location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
          recordLocation(location, System.currentTimeMillis());
        }
        return location;
      }
    }

    private Condition() {
    }

    public static class PropertyCondition extends Condition {
      public long getMinIntervalMillis() {
        return TimeUnit.SECONDS.toMillis(10);
      }

      public float getMinDistance() {
        return BaseOccasioApplication.getGlobalProperties().getLocationReportingDistanceFilter();
      }
    }

    public static class FixedCondition extends Condition {
      public long getMinIntervalMillis() {
        return TimeUnit.SECONDS.toMillis(10);
      }

      public float getMinDistance() {
        return 5f;
      }
    }

    /**
     * Zero interval and zero distance, yet a location whose coordinates and accuracy equal the
     * last accepted one is still rejected. Identical coordinates count as nearby whatever the
     * distance limit.
     */
    public static class AlwaysCondition extends Condition {
      public long getMinIntervalMillis() {
        return 0;
      }

      public float getMinDistance() {
        return 0f;
      }
    }
  }
}
