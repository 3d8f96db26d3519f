/*
 * Reports beacon sightings to the server: an entry ping when a beacon is seen, and an exit ping
 * that patches an earlier ping with a max_rssi value. Both methods check global properties, wait
 * for an installation token, build a multipart form body with
 * APIRequestUtils.createFormDataRequestBody, format the given Calendar with IsoDateFormatter and
 * enqueue the call with a RetryingThreadedCallback. An entry response is parsed into a
 * RegionResponse; its ping id goes to the optional callback and its notifications are shown. The
 * exit response is only logged, and error responses on either call go to
 * APIRequestUtils.handleServerError.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.utils.IsoDateFormatter;

import io.attractions.bluetooth.beacon.manager.Beacon;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIBeaconPing {

    private static final String TAG = "APIBeaconPing";

    private APIBeaconPing() {

    }

    //Must be public, used cross library
    public interface onPingEntrySent {
        /**
         * Receives the server's ping id together with the beacon that was sent; it is called only
         * when the response body was non-empty and parsed.
         */
        void pingEntrySuccess(int id, Beacon beacon);
    }

    /**
     * The callback may be null. Nothing is sent, and the callback is not called, when the native
     * API is disabled or user data collection is turned off.
     */
    public static void sendBeaconPingEntry(final Beacon beacon, final Calendar calendar, final onPingEntrySent callback) {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled() || !BaseOccasioApplication.getGlobalProperties().isUserDataCollectionEnabled()) {
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listenerToInstallation) {
                final HashMap<String, Object> map = new HashMap<>();
                // The beacon UUID is upper-cased before sending. Major and minor are written as
                // their String.valueOf text in the form body, and HashMap fixes no order, so the
                // parts may appear in any order.
                map.put("uuid", beacon.getUuid().toUpperCase());
                map.put("major", beacon.getMajor());
                map.put("minor", beacon.getMinor());

                // The map always has three entries, so createFormDataRequestBody returns a body
                // rather than null.
                final RequestBody requestBody = APIRequestUtils.createFormDataRequestBody(map);

                // The sighting time is passed to postBeaconPing as its own argument, separate from
                // the form body.
                final String time = IsoDateFormatter.getInstance().formatCalendar(calendar);

                final Call<ResponseBody> regionCall = installation.getOccasioInstalledAPI().postBeaconPing(ApiUtils.randomUuid(), time, requestBody);

                regionCall.enqueue(new ThreadedRetrofitCallback.RetryingThreadedCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {
                    @Override
                    public RegionResponse onAsyncResponseSuccessful(ResponseBody responseBody) throws JSONException, IOException {
                        // string() reads the whole body. An empty body yields null, which
                        // onThreadedResponseSuccessful ignores, while malformed JSON or a missing
                        // id throws JSONException.
                        final String jsonResponse = responseBody.string();
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            return new RegionResponse(new JSONObject(jsonResponse));
                        }

                        return null;
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int statusCode, ResponseBody responseBody) {
                        return new ErrorResponse(statusCode, responseBody);
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable throwable) {
                        Log.v(TAG, "onFailure: " + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onThreadedResponseSuccessful(RegionResponse newRegionResponse) {
                        if (newRegionResponse != null) {
                            if (callback != null) {
                                callback.pingEntrySuccess(newRegionResponse.getPingId(), beacon);
                            }

                            // Each notification from the server is shown at once and logged as a
                            // breadcrumb; the list is empty when the response had no notifications
                            // array.
                            for (final Notification notification : newRegionResponse.getNotifications()) {
                                notification.show();
                                Logger.leaveBreadcrumb("Beacon notification fired");
                            }
                        }
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                        // The boolean result is unused; errors without the unknown-installation
                        // flag end here.
                        APIRequestUtils.handleServerError(response, installation, listenerToInstallation);
                    }
                });
            }

            // If the installation token cannot be obtained, the entry ping ends here, with no
            // retry, log or callback.
            @Override
            public void onInitiationFailure(Throwable throwable) {

            }
        });
    }

    /**
     * pingId identifies the ping to patch; sendBeaconPingEntry reports such ids through
     * pingEntrySuccess. Unlike the entry ping, only the native API switch is checked here, not
     * user data collection.
     */
    public static void sendBeaconPingExit(final int pingId, final int maxRssi, final Calendar calendar) {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            return;
        }

        Log.v(TAG, "sendBeaconPingExit, maxRssi: " + maxRssi);

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationFailure(Throwable throwable) {
                Log.v(TAG, "onInitiationFailure");
            }

            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, final APIInstallation.Listener listenerToInstallation) {
                final HashMap<String, Object> map = new HashMap<>();
                // Example: a maxRssi of -72 becomes one form part named max_rssi whose content is
                // the text -72.
                map.put("max_rssi", maxRssi);
                final RequestBody body = APIRequestUtils.createFormDataRequestBody(map);

                final String time = IsoDateFormatter.getInstance().formatCalendar(calendar);

                installation.getOccasioInstalledAPI()
                        .patchBeaconPing(ApiUtils.randomUuid(), time, pingId, body)
                        .enqueue(new ThreadedRetrofitCallback.RetryingThreadedCallback<ResponseBody, String, ErrorResponse>(5) {
                            @Override
                            public String onAsyncResponseSuccessful(ResponseBody responseBody) throws IOException {
                                // An empty response body becomes null, and the success handler
                                // below then returns without logging.
                                final String jsonResponse = responseBody.string();
                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    return jsonResponse;
                                }

                                return null;
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int statusCode, ResponseBody responseBody) {
                                return new ErrorResponse(statusCode, responseBody);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable throwable) {
                                Log.v(TAG, "onFailure: " + throwable.getLocalizedMessage());
                            }

                            @Override
                            public void onThreadedResponseSuccessful(String jsonResponse) {
                                if (TextUtils.isEmpty(jsonResponse)) {
                                    return;
                                }

                                Log.v(TAG, "onResponse isSuccessful, jsonResponse: " + jsonResponse);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                APIRequestUtils.handleServerError(response, installation, listenerToInstallation);
                            }
                        });

            }
        });
    }

}
