/*
 * Retrofit calls used once an installation exists. They cover generic verbs on arbitrary URLs,
 * notifications and receipts, location posts, beacon pings, and device or installation patches.
 * Every call takes an Idempotency-Key header value from the caller. Calls typed Call<Void> discard
 * the response body, while ResponseBody calls leave parsing to the caller. Location and
 * beacon-ping calls also send a caller-formatted Date header.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface OccasioInstalledAPI {

	//general
	@GET
	Call<ResponseBody> getUrl(@Header("Idempotency-Key") String key, @Url String url);
	@POST
	Call<ResponseBody> postUrl(@Header("Idempotency-Key") String key, @Url String url);
	@POST
	Call<ResponseBody> postUrlWithBody(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody body);
	@DELETE
	Call<ResponseBody> deleteUrl(@Header("Idempotency-Key") String key, @Url String url);
	@PUT
	Call<ResponseBody> putUrl(@Header("Idempotency-Key") String key, @Url String url);
	@PUT
	Call<ResponseBody> putUrlWithBody(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody body);
	@PATCH
	Call<ResponseBody> patchUrl(@Header("Idempotency-Key") String key, @Url String url);
	@PATCH
	Call<ResponseBody> patchUrlWithBody(@Header("Idempotency-Key") String key, @Url String url, @Body RequestBody body);

	@GET("notification/{notificationId}")
	Call<ResponseBody> getNotification(@Header("Idempotency-Key") String key, @Path("notificationId") int notificationId);

	/**
	 * The receipt carries no body; only the path id and the key are sent.
	 */
	@POST("notification/{notificationId}/receipt")
	Call<Void> postNotificationReceipt(@Header("Idempotency-Key") String key, @Path("notificationId") int notificationId);

	@POST("location")
	Call<Void> postLocation(@Header("Idempotency-Key") String key, @Header("Date") String date, @Body RequestBody body);

	//beacon_ping
	@POST("beacon-ping")
	Call<ResponseBody> postBeaconPing(@Header("Idempotency-Key") String key, @Header("Date") String date, @Body RequestBody body);

	/**
	 * pingId picks the ping to update, and the body carries the changed fields.
	 */
	@PATCH("beacon-ping/{pingId}")
	Call<ResponseBody> patchBeaconPing(@Header("Idempotency-Key") String key, @Header("Date") String date, @Path("pingId") int pingId, @Body RequestBody body);

	/**
	 * Retrofit binds parameters by annotation, so putting the body before the path token does not
	 * change the request.
	 */
	@PATCH("device/{token}")
	Call<Void> patchDevice(@Header("Idempotency-Key") String key, @Body RequestBody body, @Path("token") String token);

	@PATCH("installation/{token}")
	Call<Void> patchInstallation(@Header("Idempotency-Key") String key, @Body RequestBody body, @Path("token") String token);

}
