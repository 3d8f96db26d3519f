/*
 * Builds an OkHttp client as the app's API clients do: it first registers an installation with the
 * backend to get a token, then sends every request with that token and through V3JobInterceptor.
 * The client is lazy, so the installation call happens once per test instance, on first use.
 * Requests go to the backend's venue URL, and each test checks the response the interceptor hands
 * back to the caller.
 */
package cynelia.com.occasio.api.retrofit.requests

import android.app.Application
import backend.Backend
import backend.StandInBackend
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The venue API's v3 answers through the interceptor, as the installed API clients add it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class V3JobInterceptorTest {
    private val backend = Backend.get()

    private val client: OkHttpClient by lazy {
        val install = Request.Builder().url(backend.url(StandInBackend.API) + "v1/installation")
            .header("Authorization", "ParkApp api-key=\"k\"").post(ByteArray(0).toRequestBody()).build()
        // The token comes from the JSON body of the synchronous installation response; use closes
        // that response.
        val token = OkHttpClient().newCall(install).execute().use { JSONObject(it.body!!.string()).getString("token") }
        // The token header is added by the first interceptor, so the request already carries it
        // when V3JobInterceptor sees it.
        OkHttpClient.Builder()
            .addInterceptor(Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "ParkApp installation-token=\"$token\"").build()) })
            .addInterceptor(V3JobInterceptor())
            .build()
    }

    private fun call(method: String, path: String, json: String? = null) =
        client.newCall(Request.Builder().url(backend.url(StandInBackend.VENUE) + path)
            .method(method, json?.toRequestBody("application/json".toMediaType())).build()).execute()

    @Test
    fun anAcceptedJobIsPolledUntilItsDataComes() {
        // The caller gets one 200 response whose body holds the job's data, the ride from the
        // request body, however many polls it took.
        call("POST", "v3/orders/7", """{"ride":"coaster"}""").use {
            assertEquals(200, it.code)
            assertEquals("coaster", JSONObject(it.body!!.string()).getString("ride"))
        }
    }

    @Test
    fun aV3ErrorBecomesTheAppsErrorShape() {
        // The v3 error keeps its 404 status while its body is rewritten to an error object with a
        // flags array and a reason.
        call("GET", "v3/orders/none").use {
            assertEquals(404, it.code)
            val error = JSONObject(it.body!!.string()).getJSONObject("error")
            assertEquals("not_found", error.getJSONArray("flags").getString(0))
            assertEquals("Not found: /v3/orders/none", error.getString("reason"))
        }
    }
}
