/*
 * Sends an HTTP request described by a script and reports the outcome through the script's
 * successHandler and errorHandler callbacks. execute reads method, url, type, headers and body,
 * builds an OkHttp request, enqueues it through the Firebase performance wrapper and returns null
 * at once. The callback first reduces the raw response to a small Response of status code and body
 * string, then routes it by type: JSON bodies are evaluated into script objects, image bodies
 * arrive as a downloaded reference, and anything else just signals success. The handlers fire
 * inside the variable scope captured when the request was made.
 */
package cynelia.com.occasio.javascript.action_bridges;

import app.download.HttpClientFactory;
import app.download.MediaDownloader;
import app.download.ResponseCallback;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import util.time.ObjectHash;
import util.time.ToStringFormatter;

public class HTTPRequestAction extends JavaScriptBridge {

    public static final String TAG = "HTTPRequestAction";
    private static final String TYPE_IMAGE = "image";
    public static final String TYPE = "http";

    /**
     * Shared error payload for transport failures, where no status code exists; statusCode and
     * body are both created empty.
     */
    private final JavaScriptValue errorResponseParameters = createErrorResponseParameters(null);

    /**
     * Builds the map passed to errorHandler: statusCode holds the given code, or an empty value
     * when it is null, and body is always empty, e.g. a code of 404 gives statusCode 404 with an
     * empty body.
     */
    private JavaScriptValue createErrorResponseParameters(final Integer statusCode) {
        return JavaScriptValueFactory.create(new HashMap<String, JavaScriptValue>() {{
            put("statusCode", statusCode == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(statusCode));
            put("body", JavaScriptValueFactory.create());
        }});
    }

    private enum HTTP_TYPE {JSON, IMAGE, NONE}

    /**
     * Matches the type string against the enum ignoring case, e.g. json becomes JSON. A null type
     * makes toUpperCase throw and an unknown name such as text makes valueOf throw; both are
     * caught and mapped to NONE.
     */
    private HTTP_TYPE getHttpType(String httpType) {
        try {
            return HTTP_TYPE.valueOf(httpType.toUpperCase());
        } catch (Exception e) {
            return HTTP_TYPE.NONE;
        }
    }

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {

        final String method = JavaScriptUtils.getString(javascriptParameters, "method");
        final String url = JavaScriptUtils.getString(javascriptParameters, "url");
        final String type = JavaScriptUtils.getString(javascriptParameters, "type");
        Map<String, JavaScriptValue> headers = JavaScriptUtils.getAllProperties(javascriptParameters, "headers");
        String body = JavaScriptUtils.getString(javascriptParameters, "body");
        Map<String, String> headerMap = new HashMap<>();
        // Header names are lowercased so the content-type lookup below matches any casing; two
        // names that differ only by case collapse into one entry.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                headerMap.put(key.toLowerCase(), headers.get(key).asString());
            }
        }
        OkHttpClient client = HttpClientFactory.getClient();

        RequestBody requestBody = null;
        // A body is attached only when it is non-empty, is not the literal string null, and a
        // content-type header gives its media type; otherwise the request goes out with no body,
        // e.g. a body sent without a content-type header is dropped.
        if (!TextUtils.isEmpty(body) && !TextUtils.equals("null", body) && headerMap.size() > 0 && headerMap.containsKey("content-type")) {
            String bodyType = headerMap.get("content-type");
            if (bodyType != null)
                requestBody = RequestBody.create(MediaType.parse(bodyType), body);
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        // Each request gets a fresh random idempotency key, added before the script's own headers.
        headerBuilder.add("Idempotency-Key", ApiUtils.randomUuid() );
        for(Map.Entry<String, String> header : headerMap.entrySet()) {
            headerBuilder.add(header.getKey(), header.getValue());
        }
        
        Request request = new Request.Builder()
                .url(url)
                .method(APIRequestUtils.getHttpMethodType(method), requestBody)
                .headers(headerBuilder.build())
                .build();

        final JavaScriptFunction successHandler = JavaScriptUtils.getFunction(javascriptParameters, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtils.getFunction(javascriptParameters, "errorHandler");
        // The current variable scope is captured now, while the script is still running, so the
        // handlers later run with the same variables in place.
        final Handlers.State handlerWrapper = new Handlers.State(
                JavaScriptEnvironment.getInstance().getVariableScope(),
                successHandler,
                errorHandler);

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new ResponseCallback<Response>() {

            @Override
            public Response onAsyncResponse(Call call, okhttp3.Response response) throws IOException {
                // Reduces the raw response to a status code and a body string. A missing body
                // becomes an empty string, which later counts as present, not as an error.
                final ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return new Response(response.code(), "");
                }
                else {
                    // For image requests the body goes to the downloader, and the string kept is
                    // the reference it returns, not the bytes.
                    if (TextUtils.equals(type, TYPE_IMAGE)) {
                        MediaDownloader.DownloadResult result = MediaDownloader.downloadImage(responseBody);
                        if (result instanceof MediaDownloader.DownloadResult.ImageResult) {
                            return new Response(response.code(), ((MediaDownloader.DownloadResult.ImageResult) result).getReference());
                        }
                        else if (result instanceof MediaDownloader.DownloadResult.UnsupportedResult) {

                            // An unsupported image leaves a breadcrumb holding the raw response
                            // text and logs an error; the null body stored below sends the script
                            // to errorHandler.
                            Logger.leaveBreadcrumb("UnsupportedImageDownload", new HashMap<String, Object>() {
                                {
                                    put("API Response", responseBody.string());
                                }
                            });

                            Logger.logError("UnsupportedImageDownload");
                            return new Response(response.code(), null);
                        }
                    }
                    else {
                        return new Response(response.code(), responseBody.string());
                    }
                }
                // Reached when the downloader returns any other result kind; the null body again
                // routes to errorHandler.
                return new Response(response.code(), null);
            }

            @Override
            public void onThreadedResponse(Response response) {
                // Only a null body, from the image paths above, goes to errorHandler here,
                // carrying the real status code. The status code is not checked otherwise, so a
                // 500 whose body parses still reaches the success path.
                if (Response.getResponseBody(response) == null) {
                    Log.e(TAG, "Call onResponse: null handler");
                    handlerWrapper.error(createErrorResponseParameters(Response.getStatusCode(response)));
                    return;
                }
                HTTP_TYPE httpType = getHttpType(type);

                switch (httpType) {
                    case JSON:
                        processJson(response, handlerWrapper);
                        break;
                    case IMAGE:
                        processImage(response, handlerWrapper);
                        break;
                    default:
                        Logger.logDebugWithTag(TAG, "Call onResponse: default");
                        // With type missing, or neither json nor image, the body is dropped and
                        // successHandler runs with no arguments.
                        handlerWrapper.success();
                }
            }

            @Override
            public void onThreadedFailure(Call call, IOException e) {
                // An IOException carries no status code, so the shared empty error payload is
                // sent.
                Log.e(TAG, "Call onFailure", e);
                handlerWrapper.error(errorResponseParameters);
            }
        });

        return null;
    }

    private void processImage(Response response, Handlers.State handlerWrapper) {
        // An empty body counts as success with no argument rather than as an error.
        if(Response.getResponseBody(response).isEmpty()){
            handlerWrapper.success();
            return;
        }
        try {
            Logger.logDebugWithTag(TAG,"Call onResponse IMAGE: " + response);
            // The script receives the downloaded reference string as its only argument.
            handlerWrapper.success(JavaScriptValueFactory.create(Response.getResponseBody(response)));
        } catch (Exception e) {
            e.printStackTrace();
            handlerWrapper.error(createErrorResponseParameters(Response.getStatusCode(response)));
        }
    }

    private void processJson(Response response, Handlers.State handlerWrapper) {
        try {
            // The body must be a JSON object: new JSONObject throws for arrays, plain values or
            // empty text, and that goes to errorHandler. The re-serialized object is wrapped in a
            // function that returns it, e.g. {"a":1} becomes (function () { return {"a":1}; })(),
            // so evaluating it yields a script object.
            String stringBuilder = "(function () { return " + new JSONObject(Response.getResponseBody(response)).toString() + "; })()";
            Object objectResult = JavaScriptEnvironment.getInstance().getJSContext().evaluateString(JavaScriptEnvironment.getInstance().getScope(), stringBuilder, "JSONLoader.js", 1, null);
            Logger.logDebugWithTag(TAG,"Call onResponse JSON: " + response);
            handlerWrapper.success(JavaScriptValueFactory.create(objectResult));
        } catch (JSONException e) {
            e.printStackTrace();
            handlerWrapper.error(createErrorResponseParameters(Response.getStatusCode(response)));
        }
    }

    /**
     * Value holder for one response. equals, hashCode and toString all work on the ordered pair of
     * code and body, so two responses with the same code and body are equal.
     */
    private static final class Response {
        private final String response;
        private final int code;

        private boolean matchesFields(Object other) {
            if (other == null) {
                return false;
            }

            Class<?> otherClass = other.getClass();

            if (Response.class != otherClass) {
                return false;
            }

            return Arrays.equals(this.getFieldValues(), ((Response) other).getFieldValues());
        }

        private Object[] getFieldValues() {
            return new Object[]{
                    code,
                    response,
            };
        }

        public int code() {
            return code;
        }

        /**
         * Static accessors used by the callback; they read the fields directly and need a non-null
         * instance.
         */
        static int getStatusCode(Response instance) {
            return instance.code;
        }

        public String response() {
            return response;
        }

        static String getResponseBody(Response instance) {
            return instance.response;
        }

        @Override
        public final boolean equals(Object object) {
            return matchesFields(object);
        }

        @Override
        public final int hashCode() {
            return ObjectHash.hash(Response.class, getFieldValues());
        }

        @Override
        public final String toString() {
            return ToStringFormatter.format(getFieldValues(), Response.class, "code;response");
        }

        private Response(int code, String response) {
            this.code = code;
            this.response = response;
        }
    }

}
