/*
 * Registers the stored push token with the installation record by sending a PATCH request. The
 * token, app build and app version are sent as a form body together with the installation token.
 * After one successful response, the "SP_SENT_GCM_TOKEN" preference is set to true, and later
 * calls return early without any request. Failures leave that preference false, so a later call
 * sends the token again.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

// Send token to API
public class APIPushToken {

    private static final String TAG = "APIPushToken";

    private APIPushToken() {
    }

    public static void sendPushToken() {
        // Both values come from shared preferences. The token is null when none has been stored,
        // and the sent flag defaults to false.
        final String gcmToken = BaseOccasioApplication.getSharedPreferences().getString("SP_GCM_ID", null);
        final boolean sentGcmToken = BaseOccasioApplication.getSharedPreferences().getBoolean("SP_SENT_GCM_TOKEN", false);

        // The method does nothing when there is no token or when it has already been sent. The log
        // line records both values.
        if (TextUtils.isEmpty(gcmToken) || sentGcmToken) {
            String error = String.format("sendPushToken returning, token=%1$s, pushTokenSent=%2$s", gcmToken, String.valueOf(sentGcmToken));
            Log.v(TAG, error);
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("gcm_token", gcmToken);
                params.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
                params.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

                // Unlike APIJSRequest, the installation token is passed as its own call argument
                // rather than placed into the URL.
                Call<Void> call = installation.getOccasioInstalledAPI().patchInstallation(
                        ApiUtils.randomUuid(),
                        APIRequestUtils.createFormDataRequestBody(params),
                        installation.getToken(CoordinateFormat.INSTANCE)
                );

                // The 10 goes to the retrying callback. Only onThreadedFailureAfterRetries reports
                // a final transport failure.
                call.enqueue(new ThreadedRetrofitCallback.RetryingThreadedCallback<Void, Void, ErrorResponse>(10) {
                    @Override
                    public Void onAsyncResponseSuccessful(Void response) {
                        Log.v(TAG, "onResponse isSuccessful sendPushToken");
                        // The flag is written with commit(), which writes synchronously, inside
                        // the response-conversion step and only after a successful response.
                        BaseOccasioApplication.getSharedPreferences()
                                .edit()
                                .putBoolean("SP_SENT_GCM_TOKEN", true)
                                .commit();

                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(Void result) {
                        return;
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(Call<Void> call, Throwable t) {
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) {
                        return new ErrorResponse(errorCode, errorBody);
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse result) {
                        // A server error leaves the sent flag false. handleServerError gets the
                        // installation and listener for any follow-up.
                        APIRequestUtils.handleServerError(result, installation, installationListener);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable error) {
            }
        });
    }
}
