/*
 * Passes a script's API call to APIJSRequest and routes the outcome back into script handlers.
 * execute reads the script's properties object into a JSON body string, a namespace, a command, an
 * HTTP method type, argument and query maps, and the success and error functions. It then picks
 * one of three callbacks using the "type" property. Each callback is an APICallBack bound to the
 * environment's current variable scope, so its success() and error() calls reach the script
 * functions there. On success the json path parses the response into a script value, the image
 * path passes the path string, and any other type calls success with no value; all three build
 * their error arguments the same way.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.requests.APIJSRequest;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.IsoDateFormatter;
import cynelia.com.occasio.variables_scope.VariableScope;

import datatypes.DataTypeRegistry;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.json.JsonParser;
import org.mozilla.javascript.Undefined;

public class APIRequestAction extends JavaScriptBridge {
    public static final String TYPE = "api";
    public static final String TAG = "APIRequestAction";

    @Override
    public JavaScriptValue execute(JavaScriptValue properties) {

        /******************************************************************
         *
         *    Parse Data from JavaScriptValue
         *
         ******************************************************************/

        String body = "{}";
        // The body stays an empty JSON object only when the property is absent. A present but
        // undefined body is sent as null, and so is a value that stringify turns into undefined,
        // such as a function.
        if(properties.hasProperty("body")) {
            JavaScriptValue bodyJSValue = properties.getProperty("body");

            // the body value can be undefined
            if (bodyJSValue != null && !bodyJSValue.isUndefined()) {
                Context context = JavaScriptEnvironment.getInstance().getJSContext();
                // Uses the engine's JSON.stringify on the environment's shared context and scope,
                // so the text matches what the script's own JSON.stringify would give. A result
                // that is neither a string nor undefined leaves the "{}" default in place.
                Object object = NativeJSON.stringify(context, JavaScriptEnvironment.getInstance().getScope(), bodyJSValue.asJavaScriptValue(), null, null);
                if (object instanceof String) {
                    body = (String) object;
                } else if (object instanceof Undefined) {
                    body = null;
                }
            } else {
                body = null;
            }
        }

        // The namespace always ends with a slash. For example, "v2" becomes "v2/", and a call with
        // no namespace uses "v1/".
        String namespace = JavaScriptUtils.getProperty(
                properties, "namespace", "v1/",
                (value) -> ((JavaScriptValue) value).asString() + "/");

        String command = JavaScriptUtils.getString(properties, "command");
        String method = JavaScriptUtils.getString(properties, "method");
        // The raw method string is turned into whatever type APIJSRequest expects through
        // APIRequestUtils; this code does not check it.
        String methodType = APIRequestUtils.getHttpMethodType(method);

        // arguments can be null when the script gives no "arguments" object, but queries is never
        // null; see the two helpers below.
        HashMap<String, Object> arguments = getArguments(properties);

        HashMap<String, Object> queries = getQueries(properties);

        JavaScriptFunction success = JavaScriptUtils.getFunction(properties, "successHandler");
        JavaScriptFunction error = JavaScriptUtils.getFunction(properties, "errorHandler");

        // The type property parsed from the JavaScript JSON bridge json:api bridge.
        JavaScriptValue reply = JavaScriptUtils.getJSValue(properties, "type");
        // A missing or non-string type leaves null here, which drops through to the UNSPECIFIED
        // branch at the end.
        String type = reply != null && reply.isString() ? reply.asString() : null;

        /******************************************************************
         *
         *    Make the API Request
         *
         ******************************************************************/

        if (TextUtils.equals(type, "json")) {
            // The json path: the response text is parsed into a script object before it is handed
            // to the success handler.
            APIJSRequest.request(namespace,
                    command,
                    methodType,
                    arguments,
                    body,
                    queries,
                    ApiRequestType.JSON,
                    new APICallBack(
                            JavaScriptEnvironment.getInstance().getVariableScope(),
                            success,
                            error) {

                        @Override
                        public void onRequestSuccess(String result) {
                            Log.v(TAG, "onRequestSuccess: " + result);

                            // parseJson wraps a parse failure in IllegalArgumentException. That
                            // exception, or any other thrown while building or delivering the
                            // value, ends in a bare error() call instead of success.
                            try {
                                success(JavaScriptValueFactory.create(
                                        parseJson(
                                                JavaScriptEnvironment.getInstance().getJSContext(),
                                                JavaScriptEnvironment.getInstance().getScope(),
                                                result)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                error();
                            }
                        }

                        @Override
                        public void onRequestFail(int statusCode, String secondaryCode, java.util.List<JavaScriptValue> validation, JSONObject joMetadata) {
                            // If any of the three is missing, there is no usable server reply. The
                            // script then gets an empty factory value for the status, the fixed
                            // "Unknown Error" text, an empty validation array and no fourth
                            // argument. For example, status 422 with a code and a validation list
                            // gives four arguments instead, and the fourth is undefined when
                            // joMetadata is null.
                            if (statusCode == -1 || secondaryCode == null || validation == null)
                                error(JavaScriptValueFactory.create(),
                                        JavaScriptValueFactory.create("Unknown Error"),
                                        JavaScriptValueFactory.create(new JavaScriptValue[0]));
                            else
                                error(JavaScriptValueFactory.create(statusCode),
                                        JavaScriptValueFactory.create(secondaryCode),
                                        JavaScriptValueFactory.create(validation),
                                        APIRequestAction.this.getMetadataAsJSValue(joMetadata));
                        }
                    });
        } else if (TextUtils.equals(type, "image")) {
            // The image path: on success the handler receives the path string as it is, with no
            // parsing. On failure the fallback message is "Image API Error".
            APIJSRequest.request(namespace,
                    command,
                    methodType,
                    arguments,
                    body,
                    queries,
                    ApiRequestType.IMAGE,
                    new APICallBack(
                            JavaScriptEnvironment.getInstance().getVariableScope(),
                            success,
                            error) {

                        @Override
                        public void onRequestSuccess(String imagePath) {
                            Log.v(TAG, "onImageSuccess: " + imagePath);
                            success(JavaScriptValueFactory.create(imagePath));
                        }

                        @Override
                        public void onRequestFail(int statusCode, String secondaryCode, java.util.List<JavaScriptValue> validation, JSONObject joMetadata) {
                            Logger.logErrorWithTag(TAG, "onImageFail()");
                            if (statusCode == -1 || secondaryCode == null || validation == null)
                                error(JavaScriptValueFactory.create(),
                                        JavaScriptValueFactory.create("Image API Error"),
                                        JavaScriptValueFactory.create(new JavaScriptValue[0]));
                            else
                                error(JavaScriptValueFactory.create(statusCode),
                                        JavaScriptValueFactory.create(secondaryCode),
                                        JavaScriptValueFactory.create(validation),
                                        APIRequestAction.this.getMetadataAsJSValue(joMetadata));
                        }
                    });
        } else {
            // Any other type, including none: the response text is only logged, and the success
            // handler is called with no arguments.
            APIJSRequest.request(namespace,
                    command,
                    methodType,
                    arguments,
                    body,
                    queries,
                    ApiRequestType.UNSPECIFIED,
                    new APICallBack(
                            JavaScriptEnvironment.getInstance().getVariableScope(),
                            success,
                            error) {
                        @Override
                        public void onRequestSuccess(String result) {
                            Log.v(TAG, "onRequestSuccess: " + result);
                            success();
                        }

                        @Override
                        public void onRequestFail(int statusCode, String secondaryCode, java.util.List<JavaScriptValue> validation, JSONObject joMetadata) {
                            Log.v(TAG, "onRequestFail()");
                            if (statusCode == -1 || secondaryCode == null || validation == null)
                                error(JavaScriptValueFactory.create(),
                                        JavaScriptValueFactory.create("Unknown Error"),
                                        JavaScriptValueFactory.create(new JavaScriptValue[0]));
                            else
                                error(JavaScriptValueFactory.create(statusCode),
                                        JavaScriptValueFactory.create(secondaryCode),
                                        JavaScriptValueFactory.create(validation),
                                        APIRequestAction.this.getMetadataAsJSValue(joMetadata));
                        }
                    });
        }

        // Results reach the script only through the handlers above; execute itself always gives
        // back null.
        return null;
    }

    /**
     * Converts the script's "arguments" object into plain Java values for the request, or returns
     * null when there is no such object. Keys whose value cannot be read are skipped.
     */
    private static HashMap<String, Object> getArguments(JavaScriptValue value) {
        Map<String, JavaScriptValue> propertyMap = JavaScriptUtils.getAllProperties(value, "arguments");
        if(propertyMap == null)
            return null;

        HashMap<String, Object> arguments = new HashMap<>(propertyMap.size());

        for(String key : propertyMap.keySet()) {
            JavaScriptValue uncustomizedProperty = JavaScriptUtils.getJSValue(propertyMap, key);

            if(uncustomizedProperty == null)
                continue;

            // Booleans and strings are kept as they are. Numbers are cut down to a long, so 2.9
            // becomes 2. Dates become ISO strings. Values of any other kind that expose no
            // properties are left out.
            if(uncustomizedProperty.isBoolean())
                arguments.put(key, uncustomizedProperty.asBoolean());
            else if(uncustomizedProperty.isString())
                arguments.put(key, uncustomizedProperty.asString());
            else if(uncustomizedProperty.isNumber())
                arguments.put(key, uncustomizedProperty.asNumber().longValue());
            else if(uncustomizedProperty.isDate()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(uncustomizedProperty.asDate());
                arguments.put(key, IsoDateFormatter.getInstance().formatCalendar(calendar));
            } else if(uncustomizedProperty.canRetrieveProperties()) {
                try {

                    // An object is read as a {type, value} pair. If it has a value property, that
                    // value is converted; otherwise the object itself is handed to
                    // DataTypeRegistry under the given type name.
                    String typeString = JavaScriptUtils.getString(uncustomizedProperty, "type");
                    JavaScriptValue valueProperty = JavaScriptUtils.getJSValue(uncustomizedProperty, "value");
                    if(valueProperty != null)
                        uncustomizedProperty = valueProperty;
                    Type.Any type = DataTypeRegistry.createType(typeString, uncustomizedProperty);
                    // DateTime values become ISO strings, like plain dates. Every other type gives
                    // the value held by its primitive wrapper.
                    if(typeString != null && typeString.equals("DateTime"))
                        arguments.put(key, IsoDateFormatter.getInstance().formatCalendar(((DateTimeType)type).toCalendar()));
                    else
                        arguments.put(key, ((Type.Data) type).getPrimitiveWrapper().getValue());
                } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
                    // A type or primitive error drops only this key; the other arguments are still
                    // sent.
                    e.printStackTrace();
                }
            }
        }
        return arguments;
    }

    /**
     * Collects the script's "query" object into a map. Only strings and numbers are kept, and
     * numbers are cut down to an int, so 3.7 becomes 3. Booleans, dates and objects are dropped.
     */
    private static HashMap<String, Object> getQueries(JavaScriptValue value) {
        Map<String, JavaScriptValue> propertyMap = JavaScriptUtils.getAllProperties(value, "query");
        // A request without "query" has no query string (APIJSRequest.getQueryString reads the map).
        if(propertyMap == null)
            return new HashMap<>();

        HashMap<String, Object> queries = new HashMap<>(propertyMap.size());

        for(String key : propertyMap.keySet()) {
            JavaScriptValue uncustomizedProperty = JavaScriptUtils.getJSValue(propertyMap, key);

            if(uncustomizedProperty == null)
                continue;

            if(uncustomizedProperty.isString())
                queries.put(key, uncustomizedProperty.asString());
            else if(uncustomizedProperty.isNumber())
                queries.put(key, uncustomizedProperty.asNumber().intValue());
        }
        return queries;
    }

    /**
     * JSON.parse on the script scope; Rhino keeps its own three-argument form private.
     */
    private static Object parseJson(Context context, Scriptable scope, String json) {
        try {
            return new JsonParser(context, scope).parseValue(json);
        } catch (JsonParser.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Null metadata becomes undefined. Otherwise the JSON object is turned into text and parsed
     * into a script object, so the handler sees ordinary script properties.
     */
    private JavaScriptValue getMetadataAsJSValue(JSONObject metadata) {
        return metadata == null ? JavaScriptValueFactory.createUndefined() : JavaScriptValueFactory.create(parseJson(
                JavaScriptEnvironment.getInstance().getJSContext(),
                JavaScriptEnvironment.getInstance().getScope(),
                metadata.toString()));
    }

    /**
     * Joins the handler state (the variable scope plus the success and error functions) with the
     * request callback interface. This lets each anonymous subclass above call success() and
     * error() directly.
     */
    private abstract static class APICallBack extends Handlers.State implements APIJSRequest.Callback{

        public APICallBack(VariableScope scope, JavaScriptFunction success, JavaScriptFunction error) {
            super(scope, success, error);
        }
    }

    /**
     * Passed to APIJSRequest so it knows which of the three response paths in execute is waiting
     * for the result.
     */
    public enum ApiRequestType{
        IMAGE,
        JSON,
        UNSPECIFIED
    }
}
