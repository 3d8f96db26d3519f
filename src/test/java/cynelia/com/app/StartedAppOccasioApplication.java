/*
 * Clears, from attachBaseContext, the process-wide singletons that an earlier test in the same JVM
 * may have filled, so each test's application begins like a freshly started process. The steps run
 * in a fixed order. First the SDK context is attached. Then, through ReflectionHelpers, static
 * fields of the beacon registry, DataManager and FileProvider are cleared, along with fields of
 * the LocationSource and LocationManager singletons. Last, the location requests that are already
 * subscribed are started again.
 */
package cynelia.com.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

import org.robolectric.util.ReflectionHelpers;

import beacons.BeaconRegistry;
import io.attractions.utils.TestApplicationContext;
import cynelia.com.occasio.utils.LocationManager;
import locationservice.LocationSource;

/**
 * The manifest's application as a device starts it. There the manifest's content providers run
 * before Application.onCreate, and the SDK's one attaches its application context and starts
 * sending the SDK's events; Robolectric runs no content providers, so this runs it at the same
 * point (TestApplicationContext), before onCreate builds the app definition's objects (a
 * beacon_listener asks the SDK for scans at once). A device starts the app
 * in a new process, while Robolectric keeps one process for all tests: the beacon registry the
 * objects register with starts empty here as it does there, the data sources and the file provider's roots are this test's, the location has no override and no
 * readings, and the SDK's running location requests are started on this application's
 * LocationManager, as a new process would start them.
 * Set for all tests in robolectric.properties.
 */
public class StartedAppOccasioApplication extends AppOccasioApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be in place before anything below asks this application for a
        // context, so super runs first.
        super.attachBaseContext(base);
        TestApplicationContext.INSTANCE.attach(this);
        // Nulling the static instance field drops the registry an earlier test left behind in this
        // JVM.
        ReflectionHelpers.setStaticField(BeaconRegistry.class, "instance", null);
        // The data sources of this test's folders, not of an earlier test's installed bundle.
        for (String source : new String[] {"staticSource", "userSource", "binaryBundle", "currentBundle"}) {
            ReflectionHelpers.setStaticField(app.bundle.DataManager.class, source, null);
        }
        // The file provider's roots are this test's folders too.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // No override and no accepted readings yet.
        ReflectionHelpers.setField(LocationSource.getInstance(), "manualLocation", null);
        ReflectionHelpers.setField(LocationSource.getInstance(), "lastFix", null);
        // manualLocation is a boolean on LocationManager but an object on LocationSource, hence
        // false here and null above.
        ReflectionHelpers.setField(LocationManager.getInstance(), "manualLocation", false);
        // Last location and time are kept on each condition, not on the singleton, so every
        // condition is cleared on its own.
        for (Object condition : LocationManager.getInstance().getConditions()) {
            ReflectionHelpers.setField(LocationManager.Condition.class, condition, "lastLocation", null);
            ReflectionHelpers.setField(LocationManager.Condition.class, condition, "lastTimeMillis", 0L);
        }
        Set<?> requests = ReflectionHelpers.getField(LocationSource.getInstance(), "subscriptions");
        // The loop walks a copy of the subscriptions set, so starting a request cannot disturb it
        // even if the request touches that set.
        for (Object request : new ArrayList<>(requests)) {
            // The $occasio_app suffix is the JVM name Kotlin gives an internal member of that
            // module, which is why the method is reached under that name.
            ReflectionHelpers.callInstanceMethod(request, "start$occasio_app");
        }
    }
}
