/*
 * Singleton that passes named events to its trackers and reports HTTP metrics to Firebase
 * Performance. It also reports device locations that fall inside the configured reporting region.
 * The constructor registers an observer with LocationManager and restores the last report time
 * from shared preferences. Each accepted location is sent through APILocation, and a newer report
 * time is saved under the same preference key. A successful save triggers this reporter's own
 * UpdateManager.
 */
package cynelia.com.occasio.utils;

import android.content.SharedPreferences;
import android.os.Bundle;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APILocation;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.UpdateManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/** Reports analytics events, HTTP metrics and location reports inside the region. */
public class AnalyticsReporter {
  /**
   * Fixed at construction to one FirebaseTracker; logEvent and flushEvents pass each call to every
   * entry.
   */
  private final Collection<EventTracker> trackers;
  /**
   * Notified only after a newer report time has been saved, so its observers can read
   * latestReportedTime.
   */
  private UpdateManager updateManager = new UpdateManager();

  private static AnalyticsReporter instance;

  /** Time of the latest location report. */
  public TStamp latestReportedTime;

  /** Primary method for reporting events. Reports events to Firebase, and any others necessary. */
  @SuppressWarnings("WeakerAccess")
  public void logEvent(String category, String action, EventParam... eventParams) {
    for (EventTracker tracker: this.trackers) {
      tracker.track(category, action, eventParams);
    }
  }

  /**
   * Declared as a raw DetailedObserver, so the base update(Object) receives the notification and
   * hands it, cast to Location, to the overload below.
   */
  private final DetailedObserver locationObserver = new DetailedObserver() {
    @Override
    protected void update(Object param) {
      update((Location)param);
    }

    protected void update(Location notifierInfo) {
      // A null location, a missing reporting region or a location outside the region sends nothing
      // and leaves the stored time alone.
      if (notifierInfo != null) {
        Region region = BaseOccasioApplication.getGlobalProperties().getLocationReportingRegions();

        if (region != null && region.containsLocation(notifierInfo)) {
          APILocation.sendLocationReport(notifierInfo);

          Date updatedTime = new Date();
          TStamp time = new TStamp(updatedTime.getTime());

          if (latestReportedTime != null) {
            // Only a strictly later wall-clock time replaces the stored one. For example, with
            // 2000 ms stored and 1500 ms now, the report is still sent, but nothing is saved or
            // notified.
            if (time.getTime() > latestReportedTime.getTime()) {
              latestReportedTime = time;
              // commit writes synchronously and returns whether it succeeded. If the write fails,
              // the in-memory time is already updated but observers are not told.
              if (BaseOccasioApplication.getSharedPreferences()
                      .edit()
                      .putLong("latest_reported_tstamp", latestReportedTime.getTime()).commit())
                getUpdateManager().triggerUpdate();
            }
          } else {
            // With no previous time, the first in-region report is always saved, and observers are
            // notified if the write succeeds.
            latestReportedTime = time;
            if (BaseOccasioApplication.getSharedPreferences()
                    .edit()
                    .putLong("latest_reported_tstamp", latestReportedTime.getTime()).commit())
              getUpdateManager().triggerUpdate();
          }
        }
      }
    }
  };

  private AnalyticsReporter() {
    // Registering with LocationManager also restarts its location provider. PropertyCondition
    // filters the locations this observer receives by interval and distance.
    LocationManager.getInstance().addObserver(
        locationObserver,
        new LocationManager.Condition.PropertyCondition());

    this.trackers = Arrays.asList(new EventTracker[]{new EventTracker.FirebaseTracker()});
    SharedPreferences sharedPreferences = BaseOccasioApplication.getSharedPreferences();

    // A stored 0 is treated like a missing key, so latestReportedTime stays null and the next
    // report saves unconditionally.
    if (sharedPreferences.contains("latest_reported_tstamp")) {
      long storedReportTime = sharedPreferences.getLong("latest_reported_tstamp", 0L);
      if (storedReportTime != 0L) {
        this.latestReportedTime = new TStamp(storedReportTime);
      } else {
        this.latestReportedTime = null;
      }
    } else {
      this.latestReportedTime = null;
    }
  }

  public static AnalyticsReporter getInstance() {
    if (instance == null) {
      instance = new AnalyticsReporter();
    }
    return instance;
  }

  public UpdateManager getUpdateManager() {
    return updateManager;
  }

  /** Report Firebase perf metric */
  public void reportHttpMetric(String url, String requestMethod, int httpResponseCode, Integer code, String description) {
    String method = requestMethod == null ? "GET" : requestMethod;
    HttpMetric httpMetric = FirebasePerformance.getInstance().newHttpMetric(url, method);
    httpMetric.setHttpResponseCode(httpResponseCode);
    if (code != null) {
      httpMetric.putAttribute("error_code", code.toString());
    }
    if (description != null) {
      httpMetric.putAttribute("error_description", description);
    }
    // Started and stopped back to back, so the metric carries the response code and attributes
    // without timing an actual request.
    httpMetric.start();
    httpMetric.stop();
  }

  public void flushEvents() {
    for (EventTracker eventTracker : this.trackers) {
      eventTracker.flush();
    }
  }

  private abstract static class EventTracker {
    public abstract void track(String category, String action, EventParam... eventParams);
    public abstract void flush();
    /**
     * Joins category and action with an underscore, lower-cases the result and turns spaces into
     * underscores. For example, ("Map View", "Open") gives map_view_open.
     */
    protected String buildEventName(String category, String action) {
      return (category + '_' + action).toLowerCase().replace(' ', '_');
    }

    private static class FirebaseTracker extends EventTracker {
      private final FirebaseAnalytics firebaseAnalytics;

      @Override
      public void track(String category, String action, EventParam... eventParams) {
        String name = this.buildEventName(category, action);
        Bundle bundle = new Bundle();
        // Parameters whose wrapper is null are skipped. Integer, Double, Float and Long values
        // keep their numeric type. Any other value is stored as its String.valueOf text, so a
        // Boolean true becomes "true" and a null value becomes "null".
        for (EventParam eventParam: eventParams) {
          PrimitiveWrapper wrapper = AnalyticsReporter.EventParam.wrapperOf(eventParam);
          if (wrapper != null) {
            if (wrapper.getValue() instanceof Integer) {
              bundle.putInt(AnalyticsReporter.EventParam.keyOf(eventParam), ((Number) wrapper.getValue()).intValue());
            } else if (wrapper.getValue() instanceof Double) {
              bundle.putDouble(AnalyticsReporter.EventParam.keyOf(eventParam), ((Number) wrapper.getValue()).doubleValue());
            } else if (wrapper.getValue() instanceof Float) {
              bundle.putFloat(AnalyticsReporter.EventParam.keyOf(eventParam), ((Number) wrapper.getValue()).floatValue());
            } else if (wrapper.getValue() instanceof Long) {
              bundle.putLong(AnalyticsReporter.EventParam.keyOf(eventParam), ((Number) wrapper.getValue()).longValue());
            } else {
              bundle.putString(AnalyticsReporter.EventParam.keyOf(eventParam), String.valueOf(wrapper.getValue()));
            }
          }
        }
        this.firebaseAnalytics.logEvent(name, bundle);
      }

      @Override
      public void flush() {
        // Nothing necessary for FirebaseTracker.
      }

      private FirebaseTracker() {
        // Fetches the FirebaseAnalytics instance from the application context once, when the
        // tracker is built.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(BaseOccasioApplication.getContext());
      }
    }
  }

  /** Event Parameters */
  @SuppressWarnings("WeakerAccess")
  public static class EventParam {
    private final String key;
    private final PrimitiveWrapper wrapper;

    static String keyOf(EventParam obj) {
      return obj.getKey();
    }

    static PrimitiveWrapper wrapperOf(EventParam obj) { return obj.getWrapper(); }
    private String getKey() {
      return key;
    }

    private PrimitiveWrapper getWrapper() {
      return wrapper;
    }

    public EventParam(String key, PrimitiveWrapper wrapper) {
      this.key = key;
      this.wrapper = wrapper;
    }

    @Override
    public String toString() {
      // Renders as (key:value), e.g. (count:3), or (key:null) when there is no wrapper.
      return "(" + key + ":" + String.valueOf(wrapper != null ? wrapper.getValue() : null) + ")";
    }
  }
}
