/*
 * Robolectric tests for the interface views built from the app definition. Each test launches the
 * start screen as MainActivity, runs a home-interface event that pushes an interface, idles the
 * main looper, and then searches the window's view tree by class. Interactions go through the real
 * widgets inside each custom view. The url actions they trigger are read back as started intents
 * carrying a url extra and compared with the expected event names. The list tests first fill the
 * favourites user collection with three Attraction records, so their cells, swipe delete and drag
 * reorder can be checked against that collection.
 */
package cynelia.com.occasio.ui.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.tabs.TabGroupFragment;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicator;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.Barcode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button.Button;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field.DateField;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextField;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageV;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControlItemView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider.Slider;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv.WebV;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom.CustomRecyclerViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard.StandardRecyclerViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.Switch;

/**
 * The views of the app definition's Controls, Lists and Devices interfaces (Occasio.json), opened
 * from the started app through the home interface's events, and their events reaching the url
 * actions written on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Set by open or by a test that launches directly; the helpers read its window, toolbar,
     * fragments and permission requests.
     */
    private MainActivity activity;

    /** Starts the app and runs one of the home interface's events (which pushes an interface). */
    private View open(String event) throws Exception {
        activity = (MainActivity) StartScreen.launch();
        // The pushed interface is built only once the looper is idled on the next line.
        activity.getInterfaceFragment().runEventActions(event);
        idle();
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order walk: the view itself comes first, then each child subtree in index
     * order, so results follow layout order. Visibility is not checked, so hidden views are
     * collected too.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Fails with the class's simple name when nothing matches, otherwise returns the first match
     * in walk order.
     */
    private static <T extends View> T one(View view, Class<T> type) {
        List<T> found = all(view, type);
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    /** The urls that the url actions opened since the last call. */
    private static List<String> openedUrls() {
        List<String> urls = new ArrayList<>();
        Intent intent;
        // Draining the application's queue means each call sees only intents started since the
        // previous call; intents without a url extra are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.hasExtra("url")) {
                urls.add(intent.getStringExtra("url"));
            }
        }
        return urls;
    }

    private static List<String> events(String... names) {
        List<String> urls = new ArrayList<>();
        for (String name : names) {
            // Builds the expected url of each named event, keeping the order of the names.
            urls.add("https://example.org/views/" + name);
        }
        return urls;
    }

    @Test
    public void displayViewsShowTheirProperties() throws Exception {
        View root = open("controls");

        List<String> texts = StartScreen.visibleTexts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Buy tickets", "Map", "List", "Side by side", "On top")));
        ImageView code = one(one(root, Barcode.class), ImageView.class);
        // The barcode image is expected to arrive later, so the test waits until a drawable is set
        // instead of checking at once.
        backend.Backend.await(() -> code.getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER_CROP, one(one(root, ImageV.class), ImageView.class).getScaleType());
        assertEquals(View.VISIBLE, one(one(root, ActivityIndicator.class), ProgressBar.class).getVisibility());
        // The shadow records the last url loaded into the web view.
        assertEquals("https://example.org/", shadowOf(one(one(root, WebV.class), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aViewWhoseVisibleIsFalseStaysHidden() throws Exception {
        View root = open("controls");

        // built proves the hidden note exists in the tree at all, so the visibleTexts check below
        // tests hiding rather than absence.
        boolean built = false;
        boolean sectionBuilt = false;
        for (TextView text : all(root, TextView.class)) {
            built |= text.getText().toString().equals("Hidden note");
            sectionBuilt |= text.getText().toString().equals("Hidden section");
        }
        assertTrue(built);
        assertFalse(StartScreen.visibleTexts(root).contains("Hidden note"));
        // A hidden section is not built, and the sections after it still show.
        assertFalse(sectionBuilt);
        assertTrue(StartScreen.visibleTexts(root).contains("From the template"));
    }

    @Test
    public void aTemplateInstanceShowsItsConnection() throws Exception {
        List<String> texts = StartScreen.visibleTexts(open("controls"));

        assertTrue(texts.toString(), texts.contains("From the template"));
        // The instance's connection replaces the template's default text, so the default must not
        // show.
        assertFalse(texts.contains("Template default"));
    }

    @Test
    public void buttonSelectRunsItsActions() throws Exception {
        // The click goes to the AppCompatButton inside the Button view, the widget a user would
        // press.
        one(one(open("controls"), Button.class), AppCompatButton.class).performClick();
        idle();

        assertEquals(events("button"), openedUrls());
    }

    @Test
    public void textFieldChangeRunsItsActions() throws Exception {
        // setText alone should fire the change actions, as typing would, with no focus or key
        // events.
        one(one(open("controls"), TextField.class), EditText.class).setText("Ada");
        idle();

        assertEquals(events("text_field"), openedUrls());
    }

    @Test
    public void dateFieldChangeRunsItsActions() throws Exception {
        one(one(open("controls"), DateField.class), TextView.class).performClick();
        // Clicking the field's text opens a date picker, which is then the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 5, 14);
        // The change is reported once the picker is confirmed with its positive button.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(events("date_field"), openedUrls());
    }

    @Test
    public void switchChangeRunsItsActions() throws Exception {
        one(open("controls"), Switch.class).setChecked(true);
        idle();

        assertEquals(events("switch"), openedUrls());
    }

    @Test
    public void sliderChangeRunsItsActions() throws Exception {
        View root = open("controls");
        // Drains intents started while opening, so only the slider's url is compared.
        openedUrls();
        one(one(root, Slider.class), SeekBar.class).setProgress(80000000);
        idle();

        assertEquals(events("slider"), openedUrls());
    }

    @Test
    public void segmentedControlSelectsTheTappedItem() throws Exception {
        List<SegmentedControlItemView> items = all(open("controls"), SegmentedControlItemView.class);
        assertEquals(2, items.size());

        items.get(1).performClick();
        idle();

        // The tapped item and the other one are told apart by their text colours after the tap.
        assertEquals(0xffffffff, one(items.get(1), TextView.class).getCurrentTextColor());
        assertEquals(0xff2e7d32, one(items.get(0), TextView.class).getCurrentTextColor());
    }

    @Test
    public void interfaceButtonInTheToolbarRunsSelect() throws Exception {
        View root = open("controls");
        // The interface's button appears as the first item of the shared toolbar's menu.
        Menu menu = one(root, GlobalToolbar.class).getMenu();
        assertEquals("Search", menu.getItem(0).getTitle().toString());

        // Runs the item as if it had been chosen from the menu, with no flags.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();

        assertEquals(events("interface_button"), openedUrls());
    }

    /** A finger put down on the view at (x, y), moved by (dx, dy) in six steps of 20 ms, then lifted. */
    private static void slide(View view, float x, float y, float dx, float dy) {
        // All event times come from one start time: down at 0, moves every 20 ms, up at 200 ms.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            // Each move goes one sixth further; for dx = 600 the x offsets are 100, 200, up to
            // 600, so the last move already reaches the point the up event repeats.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 6, y + dy * step / 6, 0));
            // Advances the looper clock 20 ms per step, so handlers that depend on elapsed time
            // see it pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Replaces favourites with the first three Attraction records in the schema's order and
     * returns the whole list, so tests can compare the collection with rides.get(0) to
     * rides.get(2).
     */
    private static List<Record> saveFavourites() {
        UserRecordCollection favourites = (UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites");
        List<Record> rides = new ArrayList<>(BaseOccasioApplication.getSchema().getRecordsCollection("Attraction"));
        favourites.setAll(rides.subList(0, 3));
        return rides;
    }

    private static List<String> texts(View view) {
        return StartScreen.visibleTexts(view);
    }

    @Test
    public void tableCellsShowTheirCollectionsAndSelect() throws Exception {
        activity = (MainActivity) StartScreen.launch();
        // Favourites are saved before the lists event, so the interface is built with three user
        // records.
        saveFavourites();
        activity.getInterfaceFragment().runEventActions("lists");
        idle();
        View root = activity.getWindow().getDecorView();

        List<StandardRecyclerViewCell> standard = all(root, StandardRecyclerViewCell.class);
        List<CustomRecyclerViewCell> custom = all(root, CustomRecyclerViewCell.class);
        // The first standard cell shows the first favourite's name followed by its other text.
        assertEquals(List.of("Lion Lookout", "Saved"), texts(standard.get(0)).subList(0, 2));
        assertEquals(3, standard.size());
        assertEquals(List.of("Big Dipper"), texts(custom.get(0)));
        assertTrue(texts(root).containsAll(List.of("Favourites", "Featured")));

        standard.get(1).performClick();
        custom.get(0).performClick();
        idle();

        // Compared as sets, since the two clicks' url intents may be started in either order.
        assertEquals(new java.util.HashSet<>(events("standard_table_cell", "custom_table_cell")), new java.util.HashSet<>(openedUrls()));
    }

    @Test
    public void swipingAUserCellDeletesItsRecordOnceConfirmed() throws Exception {
        activity = (MainActivity) StartScreen.launch();
        List<Record> rides = saveFavourites();
        activity.getInterfaceFragment().runEventActions("lists");
        idle();
        // The first list group's RecyclerView holds the favourites rows.
        RecyclerView list = one(all(activity.getWindow().getDecorView(), RecycleListGroup.class).get(0), RecyclerView.class);
        View first = list.getChildAt(0);
        // Starts 10 px in at the first row's vertical middle and drags right by 80 % of the row's
        // width.
        slide(list, 10, first.getTop() + first.getHeight() / 2f, first.getWidth() * 0.8f, 0);
        // One second of looper time lets the swipe settle before the confirmation intent is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent dialog = null;
        // The confirmation is another DialogActivity, picked out by its message extra; the last
        // match is kept.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ("Delete this item?".equals(next.getStringExtra("ARGS_MSG"))) {
                dialog = next;
            }
        }
        // Robolectric records started activities without running them, so the dialog activity is
        // built by hand from its intent.
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        UserRecordCollection saved = (UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites");
        // Only the first record was removed, and the other two keep their order.
        assertEquals(List.of(rides.get(1), rides.get(2)), saved.getValues());
        List<String> rows = new ArrayList<>();
        // Reads each row's first text through its view holder, so the rows shown can be compared
        // with the collection after removal.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(row).itemView).get(0));
        }
        assertEquals(List.of("Safari Jeep Ride", "Log Flume"), rows);
        assertTrue(dialogActivity.isFinishing());
        assertEquals(events("cell_delete"), openedUrls());
    }

    @Test
    public void draggingAUserCellByItsHandleMovesItsRecord() throws Exception {
        activity = (MainActivity) StartScreen.launch();
        List<Record> rides = saveFavourites();
        activity.getInterfaceFragment().runEventActions("lists");
        idle();
        RecyclerView list = one(all(activity.getWindow().getDecorView(), RecycleListGroup.class).get(0), RecyclerView.class);
        View handle = list.getChildAt(0).findViewById(R.id.handle);
        int[] at = new int[2];
        int[] origin = new int[2];
        // The handle's window position minus the list's gives coordinates inside the list, the
        // space in which touch events dispatched to the list are read; half the handle's size aims
        // at its centre.
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Dragging 1.2 rows down carries the first row past the second; rows 100 px high give a
        // 120 px drag.
        float row = list.getChildAt(0).getHeight();

        slide(list, x, y, 0, row * 1.2f);
        idle();

        UserRecordCollection saved = (UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites");
        // After the drag the first two records have swapped and the third is unchanged.
        assertEquals(List.of(rides.get(1), rides.get(0), rides.get(2)), saved.getValues());
        assertEquals(events("cell_reorder"), openedUrls());
    }

    @Test
    public void collectionViewCellSelectRunsItsActionsAndShowsTheItemAtItsPosition() throws Exception {
        activity = (MainActivity) StartScreen.launch();
        List<Record> rides = saveFavourites();
        activity.getInterfaceFragment().runEventActions("lists");
        idle();

        List<CollectionViewCell> cells = all(activity.getWindow().getDecorView(), CollectionViewCell.class);
        assertEquals(List.of("Lion Lookout"), texts(cells.get(0)));
        // Drains intents started while opening, so only the cell's select url is compared.
        openedUrls();
        cells.get(0).performClick();
        idle();
        assertEquals(events("collection_view_cell"), openedUrls());

        ((UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites")).setAll(List.of(rides.get(2), rides.get(0)));
        // Replacing the collection rebinds the existing cell, which then shows the record now
        // first, rides.get(2).
        idle();
        assertEquals(List.of("Log Flume"), texts(cells.get(0)));
    }

    /**
     * Depth-first over fragments and their child fragment managers; returns the first instance
     * found, or null when none matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void tabGroupShowsItsTabs() throws Exception {
        open("tabs");

        // The tab group may be nested inside another fragment, hence the recursive search.
        TabGroupFragment tabs = find(activity.getSupportFragmentManager().getFragments(), TabGroupFragment.class);
        assertNotNull(tabs);
        List<String> texts = texts(tabs.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Details", "Controls")));
    }

    @Test
    public void mapAndCameraViewsBuildInAModal() throws Exception {
        View root = open("devices");

        assertNotNull(one(root, MapView.class));
        assertNotNull(one(root, CameraQrView.class));
        // Building the camera view asks for a permission, checked here by its request code.
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
