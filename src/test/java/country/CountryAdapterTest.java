/*
 * Builds a country adapter on the Robolectric application, loads two countries and checks the row
 * it inflates for one of them. It then runs the adapter's filter, which works on a background
 * thread and reports on the main looper, and checks the reported count and the text a picked
 * country turns into.
 */
package country;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryAdapterTest {
    @Test
    public void listsCountriesWithFlagNameAndCallingCode() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CountryAdapter adapter = new CountryAdapter(context);
        CountryModel poland = new CountryModel("PL", "Poland", "+48", "\uD83C\uDDF5\uD83C\uDDF1");
        // Portugal comes first, so position 1 is Poland.
        adapter.updateCountries(Arrays.asList(new CountryModel("PT", "Portugal", "+351", "\uD83C\uDDF5\uD83C\uDDF9"), poland));

        // A null convertView makes getView inflate a fresh row into the given parent.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals(poland.getEmoji(), ((TextView) row.findViewById(com.adyen.checkout.mbway.R.id.textView_flag)).getText().toString());
        // The name label is the name followed by the calling code in parentheses.
        assertEquals("Poland (+48)", ((TextView) row.findViewById(com.adyen.checkout.mbway.R.id.textView_country)).getText().toString());

        CountryFilter filter = (CountryFilter) adapter.getFilter();
        // The filter keeps every country whatever is typed.
        int[] count = {-1};
        filter.filter("Pol", filtered -> count[0] = filtered);
        // Filtering runs on a worker thread and publishes through the main looper, so the loop
        // waits up to 200 × 5 ms = 1 s, idling each time, until a count arrives.
        for (int i = 0; i < 200 && count[0] < 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "Pol" names only Poland, yet both countries are counted.
        assertEquals(2, count[0]);
        // The picked country becomes its emoji, a space and its calling code.
        assertEquals(poland.getEmoji() + " +48", filter.convertResultToString(poland).toString());
    }
}
