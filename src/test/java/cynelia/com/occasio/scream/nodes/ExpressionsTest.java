/*
 * Exercises the expression language end to end: each definition is built as JSON text,
 * NodeDefinitionParser parses it, construct binds it to an immutable scope holding x as the number
 * 4 and name as the text Lion, and value evaluates it against a fresh UpdatableSet. Small builders
 * for function calls, number and typed literals, collection literals and one-parameter closures
 * keep the definitions short, and typed readers turn results into a double, boolean, string or
 * list of doubles. The tests go family by family through the functions, then through the other
 * node kinds, then through the failure paths.
 */
package cynelia.com.occasio.scream.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/** Node definitions as the app definition writes them, parsed and evaluated in a variable scope. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsTest {

    /**
     * Every call makes a new scope, so nothing carries over between evaluations; the JSON can use
     * single quotes because org.json's parser accepts them.
     */
    private static Type.Any eval(String json) throws Exception {
        Map<String, Type.Any> variables = new HashMap<>();
        variables.put("x", new Number(4));
        variables.put("name", new Text("Lion"));
        return NodeDefinitionParser.parseNodeDefinition(new JSONObject(json))
                .construct(new VariableScopeContainer.Immutable(new VariableScope(null, variables))).value(new UpdatableSet());
    }

    /**
     * Casts to BaseNumber, so a null or non-number result fails with an exception rather than an
     * assertion message.
     */
    private static double number(String json) throws Exception {
        return ((BaseNumber) eval(json)).doubleValue();
    }

    private static boolean bool(String json) throws Exception {
        return ((Bool) eval(json)).getValue();
    }

    private static String text(String json) throws Exception {
        return eval(json).toString();
    }

    private static List<Double> numbers(String json) throws Exception {
        List<Double> values = new ArrayList<>();
        // Null members stay as null entries, so padding in a result can be checked.
        for (Object value : ((ImmutableCollection<?>) eval(json)).getValues()) {
            values.add(value == null ? null : ((BaseNumber) value).doubleValue());
        }
        return values;
    }

    /**
     * Arguments are spliced in as raw JSON, so each must already be a complete node definition.
     */
    private static String f(String name, String... args) {
        return "{'node':'function','name':'" + name + "','args':[" + String.join(",", args) + "]}";
    }

    /**
     * A double concatenated into a string always prints with a decimal point, so 3 is written as
     * 3.0 in the JSON.
     */
    private static String n(double value) {
        return "{'node':'literal','type':'Number','data':" + value + "}";
    }

    /**
     * The data goes inside single quotes without escaping, so it must not itself contain a single
     * quote.
     */
    private static String lit(String type, String data) {
        return "{'node':'literal','type':'" + type + "','data':'" + data + "'}";
    }

    private static String list(String... members) {
        return "{'node':'collection_literal','members':[" + String.join(",", members) + "]}";
    }

    /**
     * The closure always takes one parameter named v, which V reads inside the expression.
     */
    private static String closure(String expression) {
        return "{'node':'closure','args':['v'],'expr':" + expression + "}";
    }

    private static final String V = "{'node':'variable','name':'v'}";
    private static final String X = "{'node':'variable','name':'x'}";
    private static final String NAME = "{'node':'variable','name':'name'}";
    /**
     * Three, one, two, three: the duplicate 3 and the unsorted order are what sort, unique, find
     * and indexOfItem are checked against.
     */
    private static final String NUMBERS = list(n(3), n(1), n(2), n(3));

    @Test
    public void basicFunctions() throws Exception {
        // x is 4 throughout, so 5+4=9, 5-4=1, 3*4=12, 4/2=2 and 4^2=16, and 4 is above 3 and at
        // most 4.
        assertEquals(9, number(f("add", n(5), X)), 0);
        assertEquals(1, number(f("subtract", n(5), X)), 0);
        assertEquals(12, number(f("multiply", n(3), X)), 0);
        assertEquals(2, number(f("divide", X, n(2))), 0);
        assertEquals(16, number(f("exponent", X, n(2))), 0);
        assertTrue(bool(f("and", f("greaterThan", X, n(3)), f("lessThanEqualTo", X, n(4)))));
        assertTrue(bool(f("or", f("lessThan", X, n(3)), f("greaterThanEqualTo", X, n(4)))));
        assertTrue(bool(f("not", f("equalTo", X, n(5)))));
        assertTrue(bool(f("notEqualTo", lit("Text", "Lion"), lit("Text", "Tiger"))));
        assertTrue(bool(f("equalTo", NAME, lit("Text", "Lion"))));
        assertEquals("big", text(f("if", f("greaterThan", X, n(3)), lit("Text", "big"), lit("Text", "small"))));
        assertEquals("small", text(f("if", f("greaterThan", X, n(5)), lit("Text", "big"), lit("Text", "small"))));
        // coalesce passes over both the null node and a variable the scope does not hold, and
        // returns the first present value, 7, never reaching 8.
        assertEquals(7, number(f("coalesce", "{'node':'null'}", "{'node':'variable','name':'missing'}", n(7), n(8))), 0);
    }

    @Test
    public void generalAndMathematicalFunctions() throws Exception {
        assertEquals(1, number(f("min", n(3), n(1), n(2))), 0);
        assertEquals(3, number(f("max", n(3), n(1), n(2))), 0);
        // sum adds loose numbers and collection members alike: 4 + 3 + 1 + 2 + 3 = 13.
        assertEquals(13, number(f("sum", n(4), NUMBERS)), 0);
        // 2.6 rounds up to 3, and 7 modulo 3 leaves 1.
        assertEquals(3, number(f("round", n(2.6))), 0);
        assertEquals(1, number(f("modulo", n(7), n(3))), 0);
        assertEquals("Lion", text(f("primitive", NAME)));
    }

    @Test
    public void collectionFunctions() throws Exception {
        assertEquals(List.of(6.0, 2.0, 4.0, 6.0), numbers(f("map", NUMBERS, closure(f("multiply", V, n(2))))));
        assertEquals(List.of(3.0, 3.0), numbers(f("filter", NUMBERS, closure(f("greaterThan", V, n(2))))));
        // find returns the first member below 2 as a single value, 1, not a collection.
        assertEquals(1, number(f("find", NUMBERS, closure(f("lessThan", V, n(2))))), 0);
        assertTrue(bool(f("contains", NUMBERS, n(2))));
        assertEquals(4, number(f("count", NUMBERS)), 0);
        // 1, then v*2 while below 10.
        assertEquals(List.of(1.0, 2.0, 4.0, 8.0), numbers(f("expand", n(1),
                closure(f("if", f("lessThan", V, n(5)), f("multiply", V, n(2)), "{'node':'null'}")))));
        // flatten lifts the inner collection's members into the outer one, so 1 and the nested 2,
        // 3 become 1, 2, 3.
        assertEquals(List.of(1.0, 2.0, 3.0), numbers(f("flatten", list(n(1), list(n(2), n(3))))));
        // Grouping by a boolean key gives one Struct per distinct key, each with its members under
        // "Members".
        ImmutableCollection<?> groups = (ImmutableCollection<?>) eval(f("group", NUMBERS, closure(f("greaterThan", V, n(2)))));
        assertEquals(2, groups.getCount());
        for (Object group : groups.getValues()) {
            // 3 and 3 above two, 1 and 2 not.
            assertEquals(2, ((ImmutableCollection<?>) ((Struct) group).subscript("Members", new UpdatableSet())).getCount());
        }
        // Indices are zero-based: 2 sits at index 2 and index 1 holds 1; index 9 is past the end
        // and yields null rather than an error.
        assertEquals(2, number(f("indexOfItem", NUMBERS, n(2))), 0);
        assertEquals(1, number(f("itemAtIndex", NUMBERS, n(1))), 0);
        assertNull(eval(f("itemAtIndex", NUMBERS, n(9))));
        // Only the count is checked after shuffle, since the order is random.
        assertEquals(4, ((ImmutableCollection<?>) eval(f("shuffle", NUMBERS))).getCount());
        assertEquals(List.of(1.0, 2.0), numbers(f("slice", NUMBERS, n(1), n(2))));
        // Sorting by the identity closure orders ascending and keeps both 3s.
        assertEquals(List.of(1.0, 2.0, 3.0, 3.0), numbers(f("sort", NUMBERS, closure(V))));
        // unique keeps the first occurrence of each value in its original order, dropping the
        // second 3.
        assertEquals(List.of(3.0, 1.0, 2.0), numbers(f("unique", NUMBERS)));
        // zip pairs members by position and pads the shorter list with null: the second pair is 2
        // and null.
        ImmutableCollection<?> zipped = (ImmutableCollection<?>) eval(f("zip", list(n(1), n(2)), list(n(3))));
        assertEquals(2, zipped.getCount());
        assertEquals(java.util.Arrays.asList(2.0, null), numbersOf((ImmutableCollection<?>) zipped.getValue(1)));
    }

    private static List<Double> numbersOf(ImmutableCollection<?> collection) {
        List<Double> values = new ArrayList<>();
        for (Object value : collection.getValues()) {
            values.add(value == null ? null : ((BaseNumber) value).doubleValue());
        }
        return values;
    }

    @Test
    public void dateTimeFunctions() throws Exception {
        // The span crosses a leap-year February, and the leap day is included in the count of 10.
        assertEquals(10, number(f("daysBetweenDates", lit("Date", "2024-02-25"), lit("Date", "2024-03-06"))), 0);
        // One month and two days after 2024-01-15 is 2024-02-17.
        assertEquals(33, number(f("daysBetweenDates", lit("Date", "2024-01-15"),
                f("incrementDate", lit("Date", "2024-01-15"), n(0), n(1), n(2)))), 0);
        // Components count whole years, then whole months, then leftover days: here 1, 2 and 5.
        Struct between = (Struct) eval(f("componentsBetweenDates", lit("Date", "2023-01-15"), lit("Date", "2024-03-20")));
        assertEquals(1, ((BaseNumber) between.subscript("Years", new UpdatableSet())).intValue());
        assertEquals(2, ((BaseNumber) between.subscript("Months", new UpdatableSet())).intValue());
        assertEquals(5, ((BaseNumber) between.subscript("Days", new UpdatableSet())).intValue());
        // Days count from the last whole month after the first date: 2024-02-20 to 2024-03-05.
        Struct acrossMonthEnd = (Struct) eval(f("componentsBetweenDates", lit("Date", "2024-01-20"), lit("Date", "2024-03-05")));
        assertEquals(14, ((BaseNumber) acrossMonthEnd.subscript("Days", new UpdatableSet())).intValue());
        Type.Any dateTime = eval(f("combineDateTime", lit("Date", "2024-03-01"), lit("Time", "09:30:00")));
        // combineDateTime joins a date and a time, and dateTimeToDate and dateTimeToTime take each
        // part back out unchanged, compared through equals against evaluated literals.
        assertEquals(eval(lit("Date", "2024-03-01")), eval(f("dateTimeToDate", f("combineDateTime", lit("Date", "2024-03-01"), lit("Time", "09:30:00")))));
        assertEquals(eval(lit("Time", "09:30:00")), eval(f("dateTimeToTime", f("combineDateTime", lit("Date", "2024-03-01"), lit("Time", "09:30:00")))));
        assertTrue(dateTime != null);
        // Open daily from 9:00 for nine hours.
        String opening = "{'node':'literal','type':'Schedule','data':'{\"type\":\"period\",\"offset_date\":\"2024-03-01 09:00:00\","
                + "\"period_length\":{\"day\":1},\"range_length\":{\"hour\":9}}'}";
        // The range opens at 9:00 and lasts nine hours, ending at 18:00, so 10:00 is inside it and
        // 20:00 is not.
        assertTrue(bool(f("dateTimeInSchedule", lit("DateTime", "2024-03-05 10:00:00"), opening)));
        assertTrue(!bool(f("dateTimeInSchedule", lit("DateTime", "2024-03-05 20:00:00"), opening)));
        // From 20:00 the next range opens the following morning at 9:00, which dateTimeRangeStart
        // reads out of the returned range.
        assertEquals(eval(lit("DateTime", "2024-03-06 09:00:00")),
                eval(f("dateTimeRangeStart", f("nextDateTimeRangeInSchedule", opening, lit("DateTime", "2024-03-05 20:00:00")))));
        // A TimeInterval literal with data 90 reads back as 90 seconds.
        assertEquals(90, number(f("timeIntervalToSeconds", "{'node':'literal','type':'TimeInterval','data':90}")), 0);
    }

    @Test
    public void formattingFunctions() throws Exception {
        // formatNumber groups thousands with a comma and keeps the single decimal place under the
        // test's default locale.
        assertEquals("1,234.5", text(f("formatNumber", n(1234.5))));
        assertEquals("LION", text(f("uppercase", NAME)));
        // formatList joins three items with commas, including one before the final "and".
        assertEquals("Lion, Tiger, and Bear", text(f("formatList", list(lit("Text", "Lion"), lit("Text", "Tiger"), lit("Text", "Bear")))));
    }

    @Test
    public void environmentFunctions() throws Exception {
        assertEquals("android", text(f("platform")));
        assertEquals("2024-03-01T09:00:00Z", text(f("bundledDataVersion")));
        // Only a positive width is required, since the value depends on the emulated display.
        assertTrue(number(f("screenWidth")) > 0);
    }

    @Test
    public void locationFunctions() throws Exception {
        // Two points on the same latitude, 0.02 degrees of longitude apart, lie about 1385 metres
        // apart; the 15-metre tolerance allows for the distance formula.
        double metres = number(f("distanceBetween", lit("Location", "51.5,-0.12"), lit("Location", "51.5,-0.1")));
        assertEquals(1385, metres, 15);
        // The region JSON sits inside the literal's data string, so its quotes are escaped for
        // Java and again for the outer JSON.
        String region = "{'node':'literal','type':'Region','data':'{\\\"regions\\\":[{\\\"type\\\":\\\"circle\\\",\\\"radius\\\":100,\\\"latitude\\\":51.5,\\\"longitude\\\":-0.12}]}'}";
        // 0.0003 degrees of latitude is about 33 metres, inside the 100-metre circle; 0.1 degrees
        // is about 11 kilometres and outside.
        assertTrue(bool(f("locationInRegion", lit("Location", "51.5003,-0.12"), region)));
        assertTrue(!bool(f("locationInRegion", lit("Location", "51.6,-0.12"), region)));
    }

    @Test
    public void mapFunctions() throws Exception {
        // The park map bundled under assets/data/media, read through the map SDK's context.
        io.attractions.utils.TestApplicationContext.INSTANCE.current();
        String map = lit("Map", "6f0c2a9e-3b1d-4c7a-9e2f-5a1b8c3d4e01");
        // Levels are looked up by their identifier within the map; castle-1 is floor number 1, and
        // an identifier the map lacks, tower-9, gives null.
        assertEquals("First floor", text(f("mapLevelName", lit("Text", "castle-1"), map)));
        assertEquals("G", text(f("mapLevelAbbreviatedName", lit("Text", "castle-0"), map)));
        assertEquals(1, number(f("mapLevelFloorNumber", lit("Text", "castle-1"), map)), 0);
        assertEquals("castle1", text(f("mapLevelLayer", lit("Text", "castle-1"), map)));
        assertNull(eval(f("mapLevelName", lit("Text", "tower-9"), map)));
        assertTrue(eval(f("mapIntegratedPathNetwork", map)) != null);
    }

    @Test
    public void moneyPaymentsPlayerLiveDataNotificationAndDebugFunctions() throws Exception {
        // Amounts in one currency sum, 2.25 + 1.5 = 3.75, while mixing currencies makes moneySum
        // null.
        String sum = f("moneySum", list(lit("Money", "GBP 2.25"), lit("Money", "GBP 1.5")));
        assertEquals(3.75, number(f("moneyValue", sum)), 0.0001);
        assertNull(eval(f("moneySum", list(lit("Money", "GBP 2.25"), lit("Money", "EUR 1.5")))));
        // moneyRound rounds to two decimal places, 2.349 to 2.35.
        assertEquals(2.35, number(f("moneyValue", f("moneyRound", lit("Money", "GBP 2.349")))), 0.0001);
        // The provider is named by a tag node and is not configured here, so the check is false.
        assertTrue(!bool(f("isPaymentProviderConfigured", "{'node':'tag','name':'stripe'}")));
        assertTrue(eval(f("globalPlayerState")) != null);
        assertTrue(!bool(f("liveDataLoading")));
        assertNull(eval(f("notification", lit("Text", "sea_lion_show"))));
        // With 1 as the second argument, both _log and _iterate give back their first argument, x,
        // which is 4.
        assertEquals(4, number(f("_log", X, n(1))), 0);
        assertEquals(4, number(f("_iterate", X, n(1))), 0);
    }

    @Test
    public void nodeKinds() throws Exception {
        // tokens joins its string parts and token values in order, each token's value coming from
        // the tkns entry with the same name, here the name variable.
        assertEquals("Hello Lion!", text("{'node':'tokens','data':[{'type':'string','data':'Hello '},{'type':'token','name':'who'},"
                + "{'type':'string','data':'!'}],'tkns':[{'name':'who','expr':{'node':'variable','name':'name'}}]}"));
        // member follows the members path into the struct literal, so size reads the bound x, 4.
        assertEquals(4, number("{'node':'member','members':['size'],'object':{'node':'struct_literal','members':[{'name':'size','expr':" + X + "}]}}"), 0);
        assertEquals("open", text("{'node':'tag','name':'open'}"));
        assertNull(eval("{'node':'null'}"));
        // A function node with expr instead of name calls that closure with args: v is 4, doubled
        // to 8.
        assertEquals(8, number("{'node':'function','expr':" + closure(f("multiply", V, n(2))) + ",'args':[" + X + "]}"), 0);
        // localizable looks the key up in the localised texts, and localizable_tokens fills the
        // name token from the scope.
        assertEquals("Welcome to Wild Park", text("{'node':'localizable','key':'welcome_title'}"));
        assertEquals("Hello, Lion!", text("{'node':'localizable_tokens','key':'greeting','tokens':{'name':{'node':'variable','name':'name'}}}"));
    }

    @Test
    public void errorPaths() throws Exception {
        // An unknown node kind and a Number literal without data both throw UnknownNodeType.
        try {
            eval("{'node':'spreadsheet'}");
            fail();
        } catch (UnknownNodeType expected) {
        }
        try {
            eval("{'node':'literal','type':'Number'}");
            fail();
        } catch (UnknownNodeType expected) {
        }
        // An unknown function tag and a missing required argument make the function node null.
        assertNull(eval(f("teleport", n(1))));
        assertNull(eval(f("add", n(1))));
    }
}
