/*
 * Fetches live data once and reports its progress to an APILiveDataUpdateHandler. updateRequested
 * runs first, then the installation is looked up. The live-data endpoint is called with the
 * application's API key, and the body is parsed as a JSON object into LiveData. Every failure
 * path, including installation failure, ends in updateFailed.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.scream.schema.LiveData;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APILiveData {

	private static final String TAG = "APILiveData";

	private APILiveData(){
	}

	public interface APILiveDataUpdateHandler {

		public void updateRequested();
		public void updateFailed();
		public void updateFetched(LiveData liveData);

	}

	public static void fetchLiveData(final APILiveDataUpdateHandler handler){
		// This runs synchronously before the installation lookup, so it always comes before
		// updateFetched or updateFailed.
		handler.updateRequested();
		APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
			@Override
			public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
				Call<ResponseBody> call = installation.getLiveDataAPI().getLiveData(
						BaseOccasioApplication.getContext().getApiKey()
				);

				call.enqueue(new ThreadedRetrofitCallback<ResponseBody, LiveData, ErrorResponse>() {
					@Override
					public LiveData onAsyncResponseSuccessful(ResponseBody response) throws JSONException, IOException {
						return new LiveData(new JSONObject(response.string()));
					}

					@Override
					public ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) {
						return new ErrorResponse(errorCode, errorBody);
					}

					@Override
					public void onThreadedResponseSuccessful(LiveData liveData) {
						handler.updateFetched(liveData);
					}

					@Override
					public void onThreadedResponseUnsuccessful(ErrorResponse failure) {
						// updateFailed is called whatever handleServerError returns. APIJSRequest,
						// by contrast, stays silent when the error is handled.
						handler.updateFailed();
						APIRequestUtils.handleServerError(failure, installation, installationListener);
					}

					@Override
					public void onThreadedFailure(Call<ResponseBody> call, Throwable t) {
						Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
						handler.updateFailed();
					}
				});
			}

			@Override
			public void onInitiationFailure(Throwable error) {
				handler.updateFailed();
			}
		});
	}
}
