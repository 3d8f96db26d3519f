/*
 * Retrofit endpoint that posts a prebuilt installation body with an Idempotency-Key header and
 * parses the reply into InstallationResponse.
 */
package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OccasioAPI {

	@POST("installation")
	Call<APIInstallation.InstallationResponse> postInstallation(@Header("Idempotency-Key") String key, @Body RequestBody body);

}
