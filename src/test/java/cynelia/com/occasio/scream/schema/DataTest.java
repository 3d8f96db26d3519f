/*
 * Checks the data layer that the application start builds: the schema and records from the bundle,
 * dynamic and static collections, keyword search, saved user records, live-data merges and
 * localised or configured texts. Most tests use BaseOccasioApplication.getSchema(), the shared
 * instance, while rebuiltSchema() constructs a separate Schema from the same Occasio.json and
 * loads the saved user data into it, which is how persistence is observed. Collections are read
 * through immutableCollection and node expressions are run through evaluate(). Live-data changes
 * are applied to the shared schema, and the tests idle the main looper before reading results.
 * Locale-dependent tests switch the device language through Robolectric qualifiers.
 */
package cynelia.com.occasio.scream.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bundle.DataManager;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.formatting.FormatNumber;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/** The data the application's start builds from Occasio.json and the bundle under assets/data. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Reads each record's title attribute; every value in the collection is cast to Record, so a
     * collection of other values would throw ClassCastException.
     */
    private static List<String> titles(ImmutableCollection<?> collection) {
        List<String> titles = new ArrayList<>();
        // Iteration follows the collection's own order, which is what the order assertions depend
        // on.
        for (Object record : collection.getValues()) {
            titles.add(((Record) record).getAttribute("title", new UpdatableSet()).toString());
        }
        return titles;
    }

    /**
     * Parses a node definition (org.json accepts the single-quoted form used by the tests),
     * constructs it in an empty immutable scope and evaluates it once.
     */
    private static Type.Any evaluate(String json) throws Exception {
        return NodeDefinitionParser.parseNodeDefinition(new JSONObject(json))
                .construct(new VariableScopeContainer.Immutable(new VariableScope())).value(new UpdatableSet());
    }

    /**
     * Builds a Schema independent of the application's, from the entities and collections in
     * Occasio.json, then loads the user data saved on disk into it.
     */
    private static Schema rebuiltSchema() throws Exception {
        JSONObject definition = new JSONObject(BaseOccasioApplication.getContext().getOccasioJson());
        Schema schema = new Schema(definition.getJSONObject("entities"), definition.getJSONArray("collections"));
        schema.loadUserData();
        return schema;
    }

    @Test
    public void bundledRecordsFillTheSchemaAndTheDynamicCollectionFiltersSortsAndSearches() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        // Five Attraction records in the bundle; familyRides below keeps four of them.
        assertEquals(5, schema.getRecordsCollection("Attraction").size());
        Record lookout = schema.getRecord("Attraction", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(1), RecordIdentifier.Source.Global));
        // Follows the single area relation of attraction 1 and reads that area's name.
        assertEquals("Safari Plains", lookout.getRelationSingle("area", new UpdatableSet()).getAttribute("name", new UpdatableSet()).toString());
        assertEquals(3, schema.getRecord("Area", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(2), RecordIdentifier.Source.Global))
                .getRelations("attractions", new UpdatableSet()).size());

        // familyRides: min_height <= 110, by wait_minutes ascending.
        assertEquals(List.of("Lion Lookout", "Carousel", "Safari Jeep Ride", "Log Flume"),
                titles(schema.getCollection("familyRides").immutableCollection(new UpdatableSet())));
        // The static collection keeps the bundle's order.
        assertEquals(List.of("Big Dipper", "Lion Lookout"),
                titles(schema.getCollection("featured").immutableCollection(new UpdatableSet())));

        // Title words score 10, tags 5: "ride" is in a title once and in four tags.
        ImmutableCollection<?> found = (ImmutableCollection<?>) evaluate("{'node':'function','name':'keywordSearch','args':["
                + "{'node':'literal','type':'Text','data':'ride'},{'node':'collection','name':'familyRides'}]}");
        // Safari Jeep Ride ranks first because its title contains "ride", which scores 10 against
        // 5 for a tag.
        assertEquals("Safari Jeep Ride", titles(found).get(0));
        // Three of the four family rides match "ride" at all, so one family ride matches neither
        // title nor tag.
        assertEquals(3, found.getCount());
        assertEquals(0, ((ImmutableCollection<?>) evaluate("{'node':'function','name':'keywordSearch','args':["
                + "{'node':'literal','type':'Text','data':'dragon'},{'node':'collection','name':'familyRides'}]}")).getCount());
    }

    @Test
    public void theBundleIsRefusedForARepeatedIdAndAStaticCollectionSkipsUnknownIds() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        try {
            // Two Area records share _id 1, so the build stops with a JSONException instead of
            // keeping either of them.
            new Database(schema, new JSONObject("{'Area':[{'_id':1,'name':'A'},{'_id':1,'name':'B'}]}"), new JSONArray());
            fail();
        } catch (JSONException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Duplicate record found"));
        }
        try {
            // A null record object is refused with a JSONException as well.
            new Database(schema, null, new JSONArray());
            fail();
        } catch (JSONException expected) {
        }
        Database database = new Database(schema, DataManager.currentSource().readRecords(),
                new JSONArray("[{'name':'featured','records':[99,3]}]"));
        assertEquals(List.of("Log Flume"), titles(database.getCollection("featured").immutableCollection(new UpdatableSet())));
    }

    @Test
    public void aUserRecordIsSavedReadBackAfterTheSchemaIsBuiltAgainAndRemoved() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        Entity note = schema.getEntity("Note");
        // A fresh user-source identifier for Note, issued by the schema.
        RecordIdentifier identifier = schema.newUserIdentifier(note);
        HashMap<String, Type.Data> attributes = new HashMap<>();
        attributes.put("text", new Text("Bring sun cream"));
        Record record = new Record(note, identifier, attributes);
        schema.setRecord("Note", record);
        Record lookout = schema.getRecord("Attraction", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(1), RecordIdentifier.Source.Global));
        // The favourites expected after saving: whatever the collection held already, plus Lion
        // Lookout.
        List<String> favourites = new ArrayList<>(titles(schema.getCollection("favourites").immutableCollection(new UpdatableSet())));
        favourites.add("Lion Lookout");
        ((UserRecordCollection) schema.getCollection("favourites")).add(lookout);
        // Writes the user data straight away, so the rebuilt schemas below read the new note and
        // favourite.
        schema.saveUserDataImmediately();

        // The first rebuild loads the saved data; the second shows that loading does not use it
        // up.
        rebuiltSchema();
        // Loading the saved data leaves it for the next load.
        Schema again = rebuiltSchema();
        assertEquals("Bring sun cream", again.getRecord("Note", identifier).getAttribute("text", new UpdatableSet()).toString());
        assertEquals(favourites, titles(again.getCollection("favourites").immutableCollection(new UpdatableSet())));
        // The next user identifier follows the loaded ones.
        assertEquals(new RecordIdentifier.IDType.Numeric(2), again.newUserIdentifier(again.getEntity("Note")).getIdentifier());

        // removeRecord reports true because the note was present.
        assertTrue(schema.removeRecord("Note", identifier));
        schema.saveUserDataImmediately();
        // Reads the saved file records.json under the user data root directly, to confirm the
        // removed note's text was written out of it.
        String saved = DataManager.userDirectory().readText(FileUtils.joinPaths(DataManager.userDirectory().getDataRoot(), "records.json"));
        assertFalse(saved, saved.contains("Bring sun cream"));
        assertNull(rebuiltSchema().getRecord("Note", identifier));
    }

    @Test
    public void liveDataMergesByReplaceAndByAttributes() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        // Attraction uses the attributes type: record 3 gets wait_minutes 5, and record 9, absent
        // from the bundle, still leaves the merge working. Area uses replace, so its records
        // become only Dino Valley. The Unknown entity has no definition and must not stop the
        // rest.
        schema.setLiveData(new LiveData(new JSONObject("{'entities':{"
                + "'Attraction':{'type':'attributes','records':[{'_id':3,'wait_minutes':5},{'_id':9,'wait_minutes':1}]},"
                + "'Area':{'type':'replace','records':[{'_id':7,'name':'Dino Valley'}]},"
                + "'Unknown':{'type':'replace','records':[]}}}")));
        // Assertions come after a main-looper idle, so any update posted there has been applied.
        shadowOf(Looper.getMainLooper()).idle();

        // Log Flume's wait drops to 5 and it moves from last to second, right after Lion Lookout
        // in the wait_minutes order.
        assertEquals(List.of("Lion Lookout", "Log Flume", "Carousel", "Safari Jeep Ride"),
                titles(schema.getCollection("familyRides").immutableCollection(new UpdatableSet())));
        List<String> areas = new ArrayList<>();
        for (Record area : schema.getRecordsCollection("Area")) {
            areas.add(area.getAttribute("name", new UpdatableSet()).toString());
        }
        assertEquals(List.of("Dino Valley"), areas);
    }

    @Test
    public void aValueBoundToACollectionIsAppliedAgainWhenLiveDataReplacesTheRecords() throws Exception {
        // Binds a count over familyRides to a Property under the key text, in an empty scope.
        Property<Number> count = new Property<>(new VariableScopeContainer.Immutable(new VariableScope()), Number.CREATOR,
                new JSONObject("{'text':{'node':'function','name':'count','args':[{'node':'collection','name':'familyRides'}]}}"), "text");
        List<String> applied = new ArrayList<>();
        // The applier records every value it applies, so the list shows each time the count is
        // pushed out.
        new ApplierContainer().apply(count, value -> applied.add(String.valueOf(value)));

        BaseOccasioApplication.getSchema().setLiveData(new LiveData(new JSONObject("{'entities':{'Attraction':{'type':'replace','records':["
                + "{'_id':1,'title':'Lion Lookout','min_height':0,'wait_minutes':5},{'_id':6,'title':'Tea Cups','min_height':0,'wait_minutes':2}]}}}")));
        shadowOf(Looper.getMainLooper()).idle();
        // 4 is the initial count of familyRides; the replace leaves two attractions, both with
        // min_height 0, so the count is applied again as 2.
        assertEquals(List.of("4", "2"), applied);
    }

    @Test
    public void localisedTextsFollowTheDeviceLocaleWithPluralsAndConfiguration() throws Exception {
        assertEquals("Welcome to Wild Park", BaseOccasioApplication.getData("welcome_title").toString());
        Map<String, Text> tokens = new HashMap<>();
        tokens.put("name", new Text("Sam"));
        // The name token fills its placeholder in the greeting text.
        assertEquals("Hello, Sam!", BaseOccasioApplication.getData("greeting", tokens).toString());
        // Counts reach texts formatted, carrying their decimal properties.
        tokens.put("count", new FormatNumber().execute(new Number(1)));
        // A formatted 1 selects the singular form and a formatted 3 the plural, giving "1 ride"
        // and "3 rides".
        assertEquals("1 ride", BaseOccasioApplication.getData("rides_count", tokens).toString());
        tokens.put("count", new FormatNumber().execute(new Number(3)));
        assertEquals("3 rides", BaseOccasioApplication.getData("rides_count", tokens).toString());
        // A native string resource, and a form from res/raw/formatting.json.
        assertEquals("OK", BaseOccasioApplication.getData("native.general.dialog.options.ok").toString());
        Map<String, Text> miles = new HashMap<>();
        miles.put("Miles", new FormatNumber().execute(new Number(1)));
        // The formatting text takes its count through a token named Miles.
        assertEquals("1 mile", BaseOccasioApplication.getData("native.formatting.length.miles", miles).toString());
        // Keys only the configuration has.
        assertEquals("Wild Park", BaseOccasioApplication.getData("park_name").toString());
        assertEquals("8", BaseOccasioApplication.getData("max_party_size").toString());
        // An unknown key gives null rather than throwing.
        assertNull(BaseOccasioApplication.getData("no_such_key"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceGetsTheFrenchTexts() throws Exception {
        Map<String, Text> tokens = new HashMap<>();
        tokens.put("count", new FormatNumber().execute(new Number(2)));
        assertEquals("Bienvenue à Wild Park", BaseOccasioApplication.getData("welcome_title").toString());
        // A formatted 2 selects the French plural form.
        assertEquals("2 manèges", BaseOccasioApplication.getData("rides_count", tokens).toString());
        Record carousel = BaseOccasioApplication.getSchema().getRecord("Attraction", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(4), RecordIdentifier.Source.Global));
        // Record titles are localised too: attraction 4 is Carrousel in French.
        assertEquals("Carrousel", carousel.getAttribute("title", new UpdatableSet()).toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void aDeviceLocaleWithNoTextsFallsBack() throws Exception {
        assertEquals("Welcome to Wild Park", BaseOccasioApplication.getData("welcome_title").toString());
        Record carousel = BaseOccasioApplication.getSchema().getRecord("Attraction", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(4), RecordIdentifier.Source.Global));
        assertEquals("Carousel", carousel.getAttribute("title", new UpdatableSet()).toString());
    }

    @Test
    public void aBadConfigurationEntryLeavesTheOthers() throws Exception {
        // Three entries: a plain string, a Number whose value cannot be read as a number, and a
        // value with no type.
        cynelia.com.occasio.scream.localization.Configurations configurations = cynelia.com.occasio.scream.localization.Configurations.init(new JSONObject(
                "{\"park_name\": \"Wild Park\", \"max_party_size\": {\"type\": \"Number\", \"value\": \"eight\"}, \"motto\": {\"value\": \"Roar\"}}"));
        assertEquals("Wild Park", configurations.getData("park_name").toString());
        // The unreadable Number entry resolves to null while its neighbours still load.
        assertNull(configurations.getData("max_party_size"));
        // An entry with only a value is kept as the text Roar.
        assertEquals("Roar", configurations.getData("motto").toString());
    }
}
