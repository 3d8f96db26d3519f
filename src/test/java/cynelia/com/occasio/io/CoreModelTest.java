/*
 * Exercises the model layer against the app definition loaded by BaseOccasioApplication:
 * TypeDefinition turning JSON and script values into typed values, node definitions surviving a
 * Parcel, properties applying again when a variable changes, and variable lookup through parent
 * scopes. Each test builds its own scopes and definitions; only definition and attraction read
 * shared state, the loaded JSON and the schema's records. Failures are checked by exact exception
 * class, so a wrapped or subclassed exception fails the test.
 */
package cynelia.com.occasio.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefinition;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/** Typed values, parcelling, properties and variable scopes as the app definition uses them. */
@RunWith(RobolectricTestRunner.class)
public class CoreModelTest {

    /**
     * Parses the definition JSON afresh on each call, so a test that changes its copy cannot
     * affect another.
     */
    private static JSONObject definition() throws Exception {
        return new JSONObject(BaseOccasioApplication.getContext().getOccasioJson());
    }

    /**
     * Looks up an Attraction record by global numeric id; the tests use ids 1, 3 and 5.
     */
    private static Record attraction(int id) {
        return BaseOccasioApplication.getSchema().getRecord("Attraction",
                new RecordIdentifier(new RecordIdentifier.IDType.Numeric(id), RecordIdentifier.Source.Global));
    }

    @Test
    public void typedValuesAreReadFromJsonAndFromScriptValuesAndAWrongPrimitiveIsRefused() throws Exception {
        // The named action's connection type in the app definition.
        JSONObject connectionType = definition().getJSONObject("storyboard").getJSONObject("named")
                .getJSONObject("show_details").getJSONArray("connections").getJSONObject(0).getJSONObject("type");
        // toString of a loaded text value gives the plain text.
        assertEquals("Lions", new TypeDefinition(connectionType).loadFromJson("Lions").toString());

        // One sample per data type name, each in the JSON form loadFromJson accepts for that type:
        // numbers as ints, the other values as formatted strings.
        Object[][] cases = {
                {"Text", "Lions"}, {"Number", 3}, {"Bool", true}, {"Color", "ff336699"}, {"Date", "2024-03-01"},
                {"Time", "09:30:00"}, {"Location", "51.5,-0.12"}, {"Money", "GBP 2.5"}, {"Distance", 120},
                {"TimeInterval", 60}, {"URL", "https://example.org/park"},
        };
        for (Object[] c : cases) {
            TypeDefinition type = new TypeDefinition(new JSONObject().put("dataType", c[0]));
            Type.Any value = type.loadFromJson(c[1]);
            // The value from TypeDefinition must equal what the registry's creator builds from the
            // same primitive; the cast requires every listed type name to have a Data creator.
            assertEquals(c[0].toString(), value, ((cynelia.com.occasio.io.types.Creator.Data) datatypes.DataTypeRegistry.getCreator((String) c[0]))
                    .withPrimitive(PrimitiveWrapper.fromObject(c[1])));
            // The value a script gets back reads as the same value.
            Type.Any fromScript = type.loadFromJavaScript(((Type.Data) value).createJavaScriptValue());
            assertEquals(c[0].toString(), value, fromScript);
        }

        // A union of null and Number, written with single quotes, which org.json accepts.
        TypeDefinition optionalNumber = new TypeDefinition(new JSONObject("{'union':['null',{'dataType':'Number'}]}"));
        // JSONObject.NULL matches the null branch and loads as a Java null.
        assertNull(optionalNumber.loadFromJson(JSONObject.NULL));
        assertEquals(new Number(2), optionalNumber.loadFromJson(2));
        try {
            // "two" matches neither branch of the union, so the load throws
            // LoadValueFromJSONException, not the IncorrectPrimitiveType the Number creator throws
            // on its own below.
            optionalNumber.loadFromJson("two");
            fail();
        } catch (Exception expected) {
            assertEquals(TypeDefinition.LoadValueFromJSONException.class, expected.getClass());
        }
        try {
            Number.CREATOR.withPrimitive(PrimitiveWrapper.fromObject("two"));
            fail();
        } catch (Exception expected) {
            assertEquals(IncorrectPrimitiveType.class, expected.getClass());
        }
    }

    @Test
    public void typeDefinitionsDecodeEnumerationsStructuresCollectionsAndEntities() throws Exception {
        // Each enum branch matches one exact string: "closed" loads and prints as itself, while
        // "ajar" below matches no branch.
        TypeDefinition state = new TypeDefinition(new JSONObject("{'union':[{'enum':'open'},{'enum':'closed'}]}"));
        assertEquals("closed", state.loadFromJson("closed").toString());
        TypeDefinition ride = new TypeDefinition(new JSONObject("{'structure':[{'name':'title','type':{'dataType':'Text'}},"
                + "{'name':'height','type':{'union':['null',{'dataType':'Number'}]}}]}"));
        // A JSON null for the optional member loads as null; a member missing entirely, as in the
        // refused case below, fails the load.
        Struct lookout = (Struct) ride.loadFromJson(new JSONObject("{'title':'Lion Lookout','height':null}"));
        assertEquals("Lion Lookout", lookout.subscript("title", new UpdatableSet()).toString());
        assertNull(lookout.subscript("height", new UpdatableSet()));
        // A collection of Number loads from a Java List; two members give a count of 2.
        assertEquals(2, ((ImmutableCollection<?>) new TypeDefinition(new JSONObject("{'collection':{'dataType':'Number'}}"))
                .loadFromJson(List.of(1, 2))).getCount());
        // A record handed to a script comes back as the record, for its own entity only.
        Record record = attraction(3);
        // Equality requires the same record back from its script value.
        assertEquals(record, new TypeDefinition(new JSONObject("{'entity':'Attraction'}")).loadFromJavaScript(record.createJavaScriptValue()));

        // Each pair is a definition and an input it must refuse; the input becomes the failure
        // message.
        for (Object[] refused : new Object[][] {{state, "ajar"}, {ride, new JSONObject("{'title':'No height'}")}}) {
            try {
                ((TypeDefinition) refused[0]).loadFromJson(refused[1]);
                fail(String.valueOf(refused[1]));
            } catch (Exception expected) {
                assertEquals(TypeDefinition.LoadValueFromJSONException.class, expected.getClass());
            }
        }
        try {
            // An Attraction record offered where an Area entity is expected is refused with
            // LoadValueFromJavaScriptValueException.
            new TypeDefinition(new JSONObject("{'entity':'Area'}")).loadFromJavaScript(record.createJavaScriptValue());
            fail();
        } catch (Exception expected) {
            assertEquals(TypeDefinition.LoadValueFromJavaScriptValueException.class, expected.getClass());
        }
        try {
            // An unknown key fails while the definition is being built, before any value is
            // loaded.
            new TypeDefinition(new JSONObject("{'colour':'red'}"));
            fail();
        } catch (Exception expected) {
            assertEquals(TypeDefinition.DecodeToConcreteTypeException.class, expected.getClass());
        }
    }

    @Test
    public void aNodeDefinitionSurvivesAParcelRoundTrip() throws Exception {
        // The family rides filter of the app definition, and a closure over a collection.
        JSONArray collections = definition().getJSONArray("collections");
        JSONObject filter = collections.getJSONObject(0).getJSONObject("filter").getJSONObject("node");
        // The second definition maps a one-member collection literal through a closure over "a"
        // that builds a struct from a tokens node, so literals, closures and structs all pass
        // through the parcel.
        Node.Definition[] definitions = {
                NodeDefinitionParser.parseNodeDefinition(filter),
                NodeDefinitionParser.parseNodeDefinition(new JSONObject("{'node':'function','name':'map','args':["
                        + "{'node':'collection_literal','members':[{'node':'literal','type':'Number','data':2}]},"
                        + "{'node':'closure','args':['a'],'expr':{'node':'struct_literal','members':[{'name':'t','expr':"
                        + "{'node':'tokens','data':[{'type':'string','data':'x'}],'tkns':[]}}]}}]}")),
        };
        for (Node.Definition definition : definitions) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(definition, 0);
            // The read position must be rewound to 0 after writing, or readParcelable reads past
            // the written data.
            parcel.setDataPosition(0);
            // The class loader lets the parcel find the concrete class of the written definition.
            Node.Definition copy = parcel.readParcelable(Node.Definition.class.getClassLoader());
            parcel.recycle();

            // Both the definition and its copy are evaluated with "a" bound to attraction 1 and
            // then 5; equal output for both records shows the copy behaves like the source, not
            // just that it looks alike.
            for (int id : new int[] {1, 5}) {
                Map<String, Type.Any> variables = new HashMap<>();
                variables.put("a", attraction(id));
                // A null parent makes this a root scope.
                VariableScopeContainer scope = new VariableScopeContainer.Immutable(new VariableScope(null, variables));
                assertEquals(definition.construct(scope).value(new UpdatableSet()).toString(),
                        copy.construct(scope).value(new UpdatableSet()).toString());
            }
        }
    }

    @Test
    public void aPropertyBoundToANodeAppliesItsValueAgainWhenTheVariableChanges() throws Exception {
        // The details interface's label reads the "title" variable.
        JSONObject label = definition().getJSONArray("interfaces").getJSONObject(1).getJSONObject("view")
                .getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONObject("properties");
        VariableScope scope = new VariableScope();
        scope.setVariableValueForName("title", new Text("Lions"));
        // Binds the label's "text" property to the scope; its value is resolved from the "title"
        // variable at once.
        Property<Text> text = new Property<>(new VariableScopeContainer.Immutable(scope), Text.CREATOR, label, "text");
        assertEquals("Lions", text.getValue().toString());

        List<String> applied = new ArrayList<>();
        ApplierContainer appliers = new ApplierContainer();
        // The applier runs at once with the current value, which gives the first "Lions", and
        // again after each change.
        appliers.apply(text, value -> applied.add(String.valueOf(value)));
        scope.setVariableValueForName("title", new Text("Tigers"));
        // The new value reaches the applier through the main looper, so the list changes only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Lions", "Tigers"), applied);

        // After clearAppliers a change reaches no applier, so the list stays at its two entries.
        appliers.clearAppliers();
        scope.setVariableValueForName("title", new Text("Bears"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Lions", "Tigers"), applied);
    }

    @Test
    public void aVariableIsResolvedThroughTheParentScope() throws Exception {
        VariableScope park = new VariableScope();
        park.setVariableValueForName("title", new Text("Wild Park"));
        park.setVariableValueForName("area", new Text("Safari Plains"));
        Map<String, Text> own = new HashMap<>();
        own.put("area", new Text("Splash Cove"));
        // The screen scope has its own "area" and the park scope as parent; a name is looked up in
        // the own map first.
        VariableScope screen = new VariableScope(park, own);
        VariableScopeContainer container = new VariableScopeContainer.Immutable(screen);

        // "title" exists only in the parent, while "area" exists in both and the screen's own
        // value wins.
        assertEquals("Wild Park", NodeDefinitionParser.parseNodeDefinition(new JSONObject("{'node':'variable','name':'title'}"))
                .construct(container).value(new UpdatableSet()).toString());
        assertEquals("Splash Cove", NodeDefinitionParser.parseNodeDefinition(new JSONObject("{'node':'variable','name':'area'}"))
                .construct(container).value(new UpdatableSet()).toString());
        // A name in neither scope evaluates to null, not an exception.
        assertNull(NodeDefinitionParser.parseNodeDefinition(new JSONObject("{'node':'variable','name':'nothing'}"))
                .construct(container).value(new UpdatableSet()));
    }
}
