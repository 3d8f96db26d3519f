/*
 * Starts the app under Robolectric and checks that breadcrumbs, tagged errors and exceptions
 * logged through Logger reach Bugsnag with their details. Each check reads the newest item Bugsnag
 * holds, so the order of the calls matters.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bugsnag.android.Breadcrumb;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Event;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.logging.Logger;

/** The running app's logger (ApplicationLogger, started by the application) through Logger. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoggerTest {

    @Test
    public void breadcrumbsErrorsWithTheirContextAndExceptionsReachTheErrorReporter() throws Exception {
        // Launching is what starts the error reporter, so the next assertion depends on it.
        StartScreen.launch();
        assertTrue(Bugsnag.isStarted());

        HashMap<String, Object> where = new HashMap<>();
        where.put("map", "park");
        // The map passed in becomes the breadcrumb's metadata.
        Logger.leaveBreadcrumb("Opened the map", where);
        List<Breadcrumb> breadcrumbs = Bugsnag.getBreadcrumbs();
        Breadcrumb last = breadcrumbs.get(breadcrumbs.size() - 1);
        assertEquals("Opened the map", last.getMessage());
        assertEquals("park", last.getMetadata().get("map"));

        // The tag becomes the reported error's message, and the message is stored in the
        // "context_data" metadata under the key "Tag: ".
        Logger.logErrorWithTag("Tickets", "Sold out");
        List<Event> events = Bugsnag.getEvents();
        Event error = events.get(events.size() - 1);
        assertEquals("Tickets", error.getOriginalError().getMessage());
        assertEquals("Sold out", error.getMetadata("context_data", "Tag: "));

        IllegalStateException exception = new IllegalStateException("No route");
        // The exception is reported as the same object, which the identity check confirms.
        Logger.logException(exception);
        events = Bugsnag.getEvents();
        assertTrue(events.get(events.size() - 1).getOriginalError() == exception);
    }
}
