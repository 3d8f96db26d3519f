/*
 * Checks that the list adapter inflates its row layout under the app theme, binds each item's text
 * to the row's text view and reuses a row that is passed back in.
 */
package listadapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemListAdapterTest {
    @Test
    public void inflatesTheItemLayoutUnderTheAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        ItemListAdapter adapter = new ItemListAdapter(new ContextThemeWrapper(activity, R.style.AppTheme));
        List<TextItem> items = new ArrayList<>();
        items.add(new TextItem("Ticket desk") {});
        items.add(new TextItem("Carousel") {});
        adapter.setItems(items);

        // Position 1 binds the second item, "Carousel".
        View view = adapter.getView(1, null, new FrameLayout(activity));

        assertEquals("Carousel", ((TextView) view.findViewById(components.R.id.textView_text)).getText().toString());
        // When a row is passed back in, the adapter returns that same view, and a null parent is
        // enough in that case.
        assertEquals(view, adapter.getView(1, view, null));
    }
}
