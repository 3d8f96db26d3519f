/*
 * Callbacks for a data bundle fetch: a saved bundle, a server-side refusal, or a failure.
 */
package cynelia.com.occasio.api.retrofit.requests;

public interface APIUpdateListener {
    void onSuccessful(DataBundleResult.ModifiedSuccess dataBundle);
    void onUnsuccessful(DataBundleResult.Unsuccessful dataUnsuccessful);
    void onFail(Throwable throwable);
}
