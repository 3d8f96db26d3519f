/*
 * Retrofit endpoint that fetches, as a raw body, the JSON file named by an API key.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LiveDataAPI {
	@GET("{api-key}.json")
	Call<ResponseBody> getLiveData(@Path("api-key") String apiKey);
}
