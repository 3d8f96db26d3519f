/*
 * Downloads the data resource, either latest or for a given version query, with an
 * Idempotency-Key.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface OccasioInstalledDownloaderAPI {

	@Streaming
	@GET("data")
	Call<ResponseBody> getData(@Header("Idempotency-Key") String key);

	@Streaming
	@GET("data")
	Call<ResponseBody> getDataByVersion(@Header("Idempotency-Key") String key, @Query("version") String version);

}
