/*
 * Posts the device's location to the API when the native API is enabled and user data collection
 * is allowed. Once an installation is obtained, latitude, longitude and accuracy go into a form
 * body. The fix time goes in as an ISO-formatted timestamp. The call uses a retrying callback
 * constructed with 10. Every outcome is only logged or passed to server-error handling, so the
 * caller gets no result.
 */
package cynelia.com.occasio.api.retrofit.requests;

import java.io.IOException;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.IsoDateFormatter;
import cynelia.com.occasio.utils.Location;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APILocation {
    private static final String TAG = "APILocation";

    private APILocation() {
    }

    public static void sendLocationReport(final Location location) {
        // If the native API is disabled or data collection is off, the method returns at once and
        // makes no request.
        if (!BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled() && BaseOccasioApplication.getGlobalProperties().isUserDataCollectionEnabled()) {
            APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
                @Override
                public void onInitiationFailure(Throwable t) {
                    // Installation failure only logs, and no report is queued for later.
                    Log.v(TAG, "onInitiationFailure");
                }

                @Override
                public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("latitude", location.getLatitude());
                    params.put("longitude", location.getLongitude());
                    params.put("accuracy", location.getAccuracy());

                    // location.getTime() is treated as epoch milliseconds and placed in a Calendar
                    // in the device's default time zone before formatting.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(location.getTime());

                    Call<Void> call = installation.getOccasioInstalledAPI().postLocation(
                            ApiUtils.randomUuid(),
                            IsoDateFormatter.getInstance().formatCalendar(calendar),
                            APIRequestUtils.createFormDataRequestBody(params)
                    );

                    // The 10 is passed to the retrying callback, and onThreadedFailureAfterRetries
                    // replaces the plain failure hook.
                    call.enqueue(new ThreadedRetrofitCallback.RetryingThreadedCallback<Void, Void, ErrorResponse>(10) {
                        @Override
                        public Void onAsyncResponseSuccessful(Void response) {
                            Logger.logDebugWithTag(TAG, "onResponse isSuccessful");
                            // The request returns no body, so there is nothing to convert and null
                            // is passed on.
                            return null;
                        }

                        @Override
                        public void onThreadedResponseSuccessful(Void result) {
                            Logger.logDebugWithTag(TAG, "Successful Response");
                        }

                        @Override
                        public void onThreadedFailureAfterRetries(Call<Void> call, Throwable t) {
                            Logger.logDebugWithTag(TAG, "onFailure: " + t.getLocalizedMessage());
                        }

                        @Override
                        public ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) throws IOException {
                            // The error body is read into the debug log before the ErrorResponse
                            // is built from the same ResponseBody.
                            Logger.logDebugWithTag(TAG, "APILocation Unsuccessful reason: " + errorBody.string());
                            return new ErrorResponse(errorCode, errorBody);
                        }

                        @Override
                        public void onThreadedResponseUnsuccessful(ErrorResponse result) {
                            // Server-error handling runs first. The error is then logged whether
                            // or not handleServerError dealt with it.
                            APIRequestUtils.handleServerError(result, installation, installationListener);

                            // Tagged error parameters: a fixed marker, then the reason, the code
                            // as a decimal string, and the metadata's string form.
                            HashMap<String, String> parameters = new HashMap<>();
                            parameters.put("APILocation", TAG);
                            parameters.put("ErrorReason", result.getReason());
                            parameters.put("ErrorCode", Integer.toString(result.getErrorCode()));
                            parameters.put("ErrorMetadata", result.getMetadata().toString());
                            Logger.logErrorWithTag("APILocationOnThreadedResponseUnsuccessful", parameters);
                        }
                    });
                }
            });
        }
    }
}
