/*
 * Payment calls: posting a commerce payment body and listing Adyen payment methods for an amount,
 * shopper locale and channel, each with an Idempotency-Key.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OccasioInstalledAPIV2 {

	@POST("commerce-payment")
	Call<ResponseBody> postCommercePayment(@Header("Idempotency-Key") String key, @Body RequestBody body);

	@GET("commerce-payment-method/adyen")
	Call<ResponseBody> getAdyenPaymentMethods(@Header("Idempotency-Key") String key, @Query("amount") String amount, @Query("shopperLocale") String shopperLocale, @Query("channel") String channel);

}
