/*
 * Sends an HTTP request described by a JavaScript bridge action and reports the result to a
 * Callback. request first asks APIInstallation for an installation. It then builds the URL from a
 * fixed endpoint, the namespace, the command path with the installation token filled in, and an
 * encoded query string. The Retrofit call is picked by HTTP method and by body kind, then
 * enqueued. The response becomes a String (raw text, or an image reference for IMAGE requests),
 * and every local failure is reported as onRequestFail with -1 and null details.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.text.TextUtils;

import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

import app.download.MediaDownloader;
import app.download.MediaDownloader.DownloadResult;
import app.download.MediaDownloader.DownloadResult.ImageResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class APIJSRequest {
    private static final String TAG = "APIJSRequest";

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private APIJSRequest() {
    }

    /**
     * Null input gives an empty list rather than null. Each string is wrapped one to one, in the
     * collection's iteration order.
     */
    private static List<JavaScriptValue> convertFlagsToJavaScriptValues(Collection<String> flags) {
        List<JavaScriptValue> jsFlags = new ArrayList<>();
        if (flags != null) {
            for (String flag : flags) {
                jsFlags.add(JavaScriptValueFactory.create(flag));
            }
        }
        return jsFlags;
    }

    public static String createRequestURL(String server, String scope, String path, HashMap<String, Object> params, String installationToken, final Callback listener) {
        String constructedUrl = server + scope;
        // The path may contain a placeholder for the installation token
        constructedUrl += path.replace("%installation_token%", installationToken);
        constructedUrl += getQueryString(params, listener);

        return constructedUrl;
    }

    /**
     * Builds "?k1=v1&k2=v2" in HashMap iteration order, which is unspecified. An empty map returns
     * "". Keys and values are UTF-8 URL-encoded, and values go through String.valueOf, so a null
     * value becomes "null". For example, {"b c": 1} gives "?b+c=1", because URLEncoder turns a
     * space into '+'.
     */
    public static String getQueryString(HashMap<String, Object> params, final Callback listener) {
        String queryString = "";

        for (String key : params.keySet()) {
            // The separator depends on the string built so far. If the first pair fails to encode,
            // the string stays empty and the next pair still starts with "?".
            if (TextUtils.isEmpty(queryString)) {
                queryString += "?";
            } else {
                queryString += "&";
            }

            try {
                queryString +=  URLEncoder.encode(key, "utf-8") +
                                "=" +
                                URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
            } catch (UnsupportedEncodingException e) {
                // The failing pair is left out and the loop goes on, so the returned string still
                // holds every other pair.
                Logger.logError("UnsupportedEncodingException for key: " + key + ", with value: " + params.get(key) + ". " + e.getMessage());
                listener.onRequestFail(-1, "UnsupportedEncodingException for key: " + key + ", with value: " + params.get(key) + ". " + e.getMessage(), null, null);
            }
        }

        return queryString;
    }

    /**
     * namespace becomes the URL scope and command becomes the path. queries must be non-null.
     * jsonString, when present, takes precedence over arguments as the body.
     */
    public static void request(final String namespace, final String command, final String method, final HashMap<String, Object> arguments, final String jsonString, final HashMap<String, Object> queries, final APIRequestAction.ApiRequestType type, final Callback callback) {
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                // The token only exists once the installation lookup succeeds, so the URL cannot
                // be built before this point.
                final String requestUrl = createRequestURL(ApiUtils.endpoint("https://api.venue.example/"), namespace, command, queries, installation.getToken(CoordinateFormat.INSTANCE), callback);
                Call<ResponseBody> call;
                // Matching is exact and case-sensitive, so "get" falls to default, and a null
                // method throws at the switch. For POST, PUT and PATCH, a non-null jsonString
                // (even an empty one) gives a JSON body. Otherwise a non-empty arguments map gives
                // a form body, and if neither applies the request has no body. DELETE and GET
                // ignore both.
                switch (method) {
                    case "POST":
                        if (jsonString != null) {
                            call = installation.getOccasioInstalledAPI().postUrlWithBody(ApiUtils.randomUuid(), requestUrl, RequestBody.create(MediaType.get("application/json"), jsonString));
                        } else if (arguments != null && arguments.size() > 0) {
                            call = installation.getOccasioInstalledAPI().postUrlWithBody(ApiUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(arguments));
                        } else {
                            call = installation.getOccasioInstalledAPI().postUrl(ApiUtils.randomUuid(), requestUrl);
                        }
                        break;
                    case "PUT":
                        if (jsonString != null) {
                            call = installation.getOccasioInstalledAPI().putUrlWithBody(ApiUtils.randomUuid(), requestUrl, RequestBody.create(MediaType.get("application/json"), jsonString));
                        } else if (arguments != null && arguments.size() > 0) {
                            call = installation.getOccasioInstalledAPI().putUrlWithBody(ApiUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(arguments));
                        } else {
                            call = installation.getOccasioInstalledAPI().putUrl(ApiUtils.randomUuid(), requestUrl);
                        }
                        break;
                    case "PATCH":
                        if (jsonString != null) {
                            call = installation.getOccasioInstalledAPI().patchUrlWithBody(ApiUtils.randomUuid(), requestUrl, RequestBody.create(MediaType.get("application/json"), jsonString));
                        } else if (arguments != null && arguments.size() > 0) {
                            call = installation.getOccasioInstalledAPI().patchUrlWithBody(ApiUtils.randomUuid(), requestUrl, APIRequestUtils.createFormDataRequestBody(arguments));
                        } else {
                            call = installation.getOccasioInstalledAPI().patchUrl(ApiUtils.randomUuid(), requestUrl);
                        }
                        break;
                    case "DELETE":
                        call = installation.getOccasioInstalledAPI().deleteUrl(ApiUtils.randomUuid(), requestUrl);
                        break;
                    case "GET":
                        call = installation.getOccasioInstalledAPI().getUrl(ApiUtils.randomUuid(), requestUrl);
                        break;
                    default:
                        Logger.logError("No such method: " + method);
                        // A null call reaches the else branch below, which reports
                        // onRequestFail(-1, ...).
                        call = null;
                        break;
                }

                if (call != null) {
                    call.enqueue(new ThreadedRetrofitCallback<ResponseBody, String, ErrorResponse>() {
                        @Override
                        public String onAsyncResponseSuccessful(ResponseBody response) {
                            // A missing body counts as success and yields an empty string.
                            if (response == null) {
                                return "";
                            }

                            if (type == APIRequestAction.ApiRequestType.IMAGE) {
                                try {
                                    // Only an ImageResult gives a result, its reference. Any other
                                    // result, or any exception, returns null, and null is reported
                                    // as a failure below.
                                    DownloadResult downloadResult = MediaDownloader.downloadImage(response);
                                    if (downloadResult instanceof ImageResult) {
                                        return ((ImageResult) downloadResult).getReference();
                                    } else {
                                        return null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            } else {
                                try {
                                    return response.string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }

                        @Override
                        public ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) {
                            return new ErrorResponse(errorCode, errorBody);
                        }

                        @Override
                        public void onThreadedResponseSuccessful(String callbackString) {
                            // null here means the body could not be read or the image could not be
                            // stored.
                            if (callbackString != null) {
                                callback.onRequestSuccess(callbackString);
                            } else {
                                callback.onRequestFail(-1, null, null, null);
                            }
                        }

                        @Override
                        public void onThreadedResponseUnsuccessful(ErrorResponse error) {
                            // When handleServerError returns true, the callback hears nothing from
                            // this method. The error is left to handleServerError and the
                            // installation listener passed to it.
                            if (!APIRequestUtils.handleServerError(error, installation, installationListener)) {
                                callback.onRequestFail(error.getErrorCode(), error.getReason(), convertFlagsToJavaScriptValues(error.getFlags()), error.getMetadata());
                            }
                        }

                        @Override
                        public void onThreadedFailure(Call<ResponseBody> call, Throwable t) {
                            // This exception carries an HTTP status, reason and flags, so the
                            // caller gets real details. Metadata is always null on this path. Any
                            // other Throwable gives -1 with no details.
                            if (t instanceof V3JobInterceptorException) {
                                V3JobInterceptorException retrofitException = (V3JobInterceptorException) t;
                                callback.onRequestFail(retrofitException.getHttpStatusCode(), retrofitException.getReason(), convertFlagsToJavaScriptValues(retrofitException.getFlags()), null);
                            } else {
                                callback.onRequestFail(-1, null, null, null);
                            }
                        }
                    });
                } else {
                    callback.onRequestFail(-1, null, null, null);
                }
            }

            @Override
            public void onInitiationFailure(Throwable t) {
                // If no installation can be obtained, no request is sent and the caller gets a
                // generic failure.
                callback.onRequestFail(-1, null, null, null);
            }
        });
    }


    public interface Callback {
        void onRequestSuccess(String result);

        /**
         * errorCode is -1 when no HTTP status is known. reason, flags and metadata may each be
         * null.
         */
        void onRequestFail(int errorCode, String reason, List<JavaScriptValue> flags, JSONObject metadata);
    }
}
