/*
 * Asks the update API for a newer data bundle and reports the outcome through DownloadCallback. A
 * modified bundle goes to onSuccess. A disabled API or a transport failure is wrapped as
 * DataBundleResult.Throwable and sent to onFailure, and so are the server's other unsuccessful
 * replies.
 */
package app.bundle;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIUpdate;
import cynelia.com.occasio.api.retrofit.requests.APIUpdateListener;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.logging.Logger;

public abstract class DataDownloader {
    /**
     * Receives either the modified bundle or an Unsuccessful result; a "not modified" reply also
     * arrives through onFailure.
     */
    public interface DownloadCallback {
        void onSuccess(final DataBundleResult.ModifiedSuccess modifiedSuccess);

        void onFailure(final DataBundleResult.Unsuccessful result);
    }

    public static void download(final DownloadCallback callback) {
        Log.v("DataDownloadTask", "updateData()");

        // When the native API is disabled, fails at once without sending any request.
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            callback.onFailure(new DataBundleResult.Throwable(new Exception("Disabled native Api")));
            return;
        }

        // Sends the version of the current source's manifest: the installed bundle if it is newer
        // than the built-in one, otherwise the built-in one.
        APIUpdate.fetchDataBundle(DataManager.currentSource().getManifest().getVersion().getVersion(), new APIUpdateListener() {
            @Override
            public void onSuccessful(DataBundleResult.ModifiedSuccess result) {
                callback.onSuccess(result);
            }

            @Override
            public void onUnsuccessful(DataBundleResult.Unsuccessful result) {
                // The server does not know the version that was sent, so the request is repeated
                // with a null version and this same listener, and that reply goes through the same
                // handling.
                if (result.hasFlag("data_version_must_exist")) {
                    Logger.leaveBreadcrumb("DataDownloadTask | Unsuccessful bundle download. Data version not found");

                    APIUpdate.fetchDataBundle(null, this);
                } else {
                    // NotModified is a kind of Unsuccessful and reaches onFailure like any error;
                    // only the breadcrumb text differs.
                    if (result instanceof DataBundleResult.NotModified) {
                        Logger.leaveBreadcrumb("DataDownloadTask | Not Modified");
                    } else {
                        Logger.leaveBreadcrumb("DataDownloadTask | Unsuccessful bundle download");
                    }

                    callback.onFailure(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Transport-level errors are wrapped so that callers see one failure type.
                callback.onFailure(new DataBundleResult.Throwable(t));
            }
        });
    }
}
