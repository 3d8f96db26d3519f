/*
 * Fetches the data bundle once an installation token is available, then reports the outcome to an
 * APIUpdateListener. After getInstallationToken calls back with an installation, a full or a delta
 * download is enqueued through that installation's downloader API, with a value from
 * ApiUtils.randomUuid() as the first argument. A successful body is streamed into a saved file and
 * wrapped as ModifiedSuccess. An error status becomes NotModified for 304 and Download for any
 * other status. Failures of the token step or of the call go to onFail, and any error response
 * first passes through APIRequestUtils.handleServerError.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APIUpdateProduction {

    private static final String TAG = "APIUpdateProduction";

    private APIUpdateProduction() {
    }

    /**
     * deltaFrom picks the request and the result's delta flag, so the same value steers both the
     * endpoint choice below and how the caller reads the saved file.
     */
    public static void fetchDataBundle(
            String deltaFrom,
            final APIUpdateListener listener) {
        Logger.leaveBreadcrumb("DataDownloadTask | Fetching data bundle. Delta from: " + deltaFrom);

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listenerToInstallation) {

                Call<ResponseBody> occasioService;

                // A non-null deltaFrom asks getDataByVersion for changes after that version; null
                // asks getData for the full bundle.
                if (deltaFrom != null) {
                    occasioService = installation.getOccasioInstalledDownloaderAPI()
                            .getDataByVersion(ApiUtils.randomUuid(), deltaFrom);
                } else {
                    occasioService = installation.getOccasioInstalledDownloaderAPI()
                            .getData(ApiUtils.randomUuid());
                }

                // The 5 is passed to RetryingThreadedCallback. The onAsync overrides turn a
                // response into a result object, and the onThreaded overrides hand those results,
                // or the final failure, to the listener.
                occasioService.enqueue(
                        new ThreadedRetrofitCallback.RetryingThreadedCallback<ResponseBody, DataBundleResult.ModifiedSuccess, DataBundleResult.Unsuccessful>(5) {

                            @Override
                            public DataBundleResult.ModifiedSuccess onAsyncResponseSuccessful(ResponseBody responseBody) throws IOException {
                                // try-with-resources closes the response stream whether
                                // FileUtils.saveUpdateStream returns or throws; an IOException
                                // propagates out of this method.
                                try (final InputStream responseStream = responseBody.byteStream()) {

                                    // delta is true exactly when deltaFrom was given, so a caller
                                    // can tell a delta archive from a full one.
                                    return new DataBundleResult.ModifiedSuccess(FileUtils.saveUpdateStream(responseStream), deltaFrom != null);
                                }
                            }

                            @Override
                            public DataBundleResult.Unsuccessful onAsyncResponseUnsuccessful(int statusCode, ResponseBody responseBody) {
                                // 304 Not Modified means the server has nothing newer and becomes
                                // NotModified, whose shouldReport is false; every other error
                                // status becomes Download, whose shouldReport is true.
                                if (statusCode == 304) {
                                    return new DataBundleResult.NotModified(statusCode, responseBody);
                                }

                                return new DataBundleResult.Download(statusCode, responseBody);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable throwable) {
                                listener.onFail(throwable);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(DataBundleResult.ModifiedSuccess dataBundleResult) {
                                listener.onSuccessful(dataBundleResult);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(DataBundleResult.Unsuccessful response) {
                                // If the error carries the authorization_unknown_installation
                                // flag, handleServerError asks for a new installation token with
                                // listenerToInstallation and returns true, and the update listener
                                // is not told; any other error reaches onUnsuccessful.
                                if (!APIRequestUtils.handleServerError(response, installation, listenerToInstallation)) {
                                    listener.onUnsuccessful(response);
                                }
                            }
                        }
                );
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
                // Failing to obtain an installation token is reported through onFail, the same
                // path as a failed call, and no request is made.
                listener.onFail(throwable);
            }
        });
    }

}
