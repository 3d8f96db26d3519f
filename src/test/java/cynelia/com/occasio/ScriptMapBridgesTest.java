/*
 * Launches the start screen and calls the map_info bridge for the media item "park". It then
 * checks the stringified answer for the castle building and its first-floor level, with name,
 * abbreviation, floor number and layer. Each check is a substring test, so key order and any other
 * entries in the answer do not matter.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.NativeJSON;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The map bridges on the app's bundled data (the park map is the media item "park"), called from
 * Occasio.js's bridge function as the app calls script functions.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptMapBridgesTest {

    @Test
    public void mapInfoTellsTheBuildingsAndLevelsOfTheMap() throws Exception {
        bridelia.ModalRegistry.INSTANCE.reset();
        StartScreen.launch();
        JavaScriptEnvironment env = JavaScriptEnvironment.getInstance();

        Object info = env.run("bridge", new VariableScope(), "map_info", "{\"map\": {\"uuid\": \"park\"}}");
        // The cast holds because the bridge answers an object, which stringify turns into a
        // String.
        String json = (String) NativeJSON.stringify(env.getJSContext(), env.getScope(), info, null, null);
        assertTrue(json, json.contains("\"id\":\"castle\"") && json.contains("\"name\":\"Castle\""));
        assertTrue(json, json.contains("\"id\":\"castle-1\"") && json.contains("\"name\":\"First floor\"")
                && json.contains("\"abbreviated_name\":\"1\"") && json.contains("\"floor_number\":1") && json.contains("\"layer\":\"castle1\""));
    }
}
