/*
 * Handles two notification calls to the API. fetchNotificationAction loads a notification by id
 * and passes the "action" content to a Handler. A disabled native API or a failed installation is
 * reported as success with a null message. sendNotificationActionReceipt posts a receipt for a
 * notification id through a retrying callback and only logs the outcome. Failure extends
 * ErrorResponse with a flag that tells the handler whether a retry is worthwhile.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.notification.Action;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APINotification {

    private static final String TAG = "APINotification";
    private static final String ACTION = "action";

    private APINotification() {
    }

    public static void fetchNotificationAction(final int notificationId, final Handler handler) {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            // A disabled API is not an error: the caller gets onSuccess with a null message and no
            // request is made.
            handler.onSuccess(notificationId, null);
        } else {
            APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
                @Override
                public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                    Call<ResponseBody> call = installation.getOccasioInstalledAPI().getNotification(ApiUtils.randomUuid(), notificationId);
                    // Failure is the error type here so that onThreadedResponseUnsuccessful can
                    // read canTryAgain.
                    call.enqueue(new ThreadedRetrofitCallback<ResponseBody, Action.Message, Failure>() {
                        @Override
                        public Action.Message onAsyncResponseSuccessful(ResponseBody response) {
                            Log.v(TAG, "onResponse isSuccessful");
                            try {
                                // The body must be a JSON object with an "action" object at the
                                // top level. A missing key or unreadable body throws, and the null
                                // returned leads to onFailure(false).
                                JSONObject responseJson = new JSONObject(response.string());
                                JSONObject actionJson = responseJson.getJSONObject(ACTION);
                                return new Action.Message(actionJson);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        public void onThreadedResponseSuccessful(Action.Message result) {
                            if (result != null) {
                                handler.onSuccess(notificationId, result.getContent());
                            } else {
                                // A body that cannot be parsed is not retried, because trying
                                // again would fetch the same content.
                                handler.onFailure(false);
                            }
                        }

                        @Override
                        public Failure onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) {
                            return new Failure(errorCode, errorBody);
                        }

                        @Override
                        public void onThreadedResponseUnsuccessful(Failure failure) {
                            // Errors handled by handleServerError get no handler call. Others pass
                            // on canTryAgain, which is true only for 5xx codes.
                            if (!APIRequestUtils.handleServerError(failure, installation, installationListener)) {
                                handler.onFailure(failure.canTryAgain);
                            }
                        }

                        @Override
                        public void onThreadedFailure(Call<ResponseBody> call, Throwable t) {
                            Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                            // A transport failure, with no HTTP response, is reported as
                            // retryable.
                            handler.onFailure(true);
                        }
                    });
                }

                @Override
                public void onInitiationFailure(Throwable error) {
                    Log.v(TAG, "onInitiationFailure");
                    // Installation failure is treated the same as a disabled API: success with a
                    // null message.
                    handler.onSuccess(notificationId, null);
                }
            });
        }
    }

    /**
     * An ErrorResponse that also records whether the status suggests a retry.
     */
    public static class Failure extends ErrorResponse {

        private final boolean canTryAgain;

        public Failure(int errorCode, ResponseBody errorBody) {
            super(errorCode, errorBody);
            // Server errors (5xx) may succeed on a later attempt
            canTryAgain = errorCode >= 500 && errorCode < 600;
        }
    }

    public static void sendNotificationActionReceipt(final int notificationId) {
        // -1 marks a missing notification id, so no receipt is sent.
        if (notificationId == -1) {
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                Call<Void> call = installation.getOccasioInstalledAPI().postNotificationReceipt(ApiUtils.randomUuid(), notificationId);
                // The receipt has no response body. Results are only logged, or passed to
                // server-error handling, and never returned to a caller.
                call.enqueue(new ThreadedRetrofitCallback.RetryingThreadedCallback<Void, Void, ErrorResponse>(10) {
                    @Override
                    public Void onAsyncResponseSuccessful(Void response) {
                        Log.v(TAG, "onResponse isSuccessful");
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
                        APIRequestUtils.handleServerError(result, installation, installationListener);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable error) {
                // No request is made on installation failure, and the receipt is not kept for
                // later.
                Log.v(TAG, "onInitiationFailure");
            }
        });
    }

    public interface Handler {
        void onSuccess(int notificationId, String message);

        void onFailure(boolean retry);
    }
}
