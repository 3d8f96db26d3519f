/*
 * Makes asynchronous "v3" endpoints look synchronous to callers of an OkHttp chain. When the
 * response's first path segment is "v3", a 202 with a Location header leads to polling that URL
 * until the job succeeds or fails. Unsuccessful v3 responses are rewritten into an
 * {"error":{"reason","flags"}} body. Responses on other paths pass through unchanged. Shapes it
 * cannot map are thrown as V3JobInterceptorException, an IOException, and polling blocks the
 * calling thread while it sleeps.
 */
package cynelia.com.occasio.api.retrofit.requests

import java.net.HttpURLConnection.HTTP_ACCEPTED
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.getStringOrNull

class V3JobInterceptor : Interceptor {

    /**
     * Parsed form of {"error":{"detail":...,"codes":[...]}}. The codes are kept as a JSONArray for
     * reuse in the rewritten body, and as a list for exceptions.
     */
    private class V3ErrorResponse(
        val detail: String,
        val codes: JSONArray,
        val codesAsList: List<String>
    ) {
        companion object {
            private fun JSONArray.toList() = (0 until length()).map { getString(it) }

            /**
             * Returns null when error, codes or detail is missing or has the wrong type.
             */
            fun fromJson(json: JSONObject): V3ErrorResponse? {
                return try {
                    val error = json.getJSONObject("error")
                    val codes = error.getJSONArray("codes")
                    val detail = error.getString("detail")
                    V3ErrorResponse(detail, codes, codes.toList())
                } catch (e: JSONException) {
                    // Not an error response
                    null
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        val firstPathSegment = response.request.url.pathSegments.firstOrNull()

        if (firstPathSegment == "v3") {
            if (response.code == HTTP_ACCEPTED) {
                val location = response.headers["Location"]
                    ?: throw V3JobInterceptorException(
                        response.code,
                        "v3 endpoint returning a 202 but no Location header"
                    )

                // The poll request is the original request with its URL swapped for Location.
                // Request.Builder.url(String) rejects a value that is not an absolute http or
                // https URL.
                val httpUrl = request.newBuilder()
                    .url(location)
                    .build()

                // Releases the 202 response before the chain is proceeded again.
                response.close()

                response = poll(chain, httpUrl)
            } else if (!response.isSuccessful) {
                // The body is consumed here. A null body, or JSON without the v3 error shape,
                // falls through to the throw below with the original status code.
                response.body?.let { responseBody ->
                    val json = JSONObject(responseBody.string())
                    toErrorResponseBodyOrNull(json)?.let { errorBody ->
                        return response.newBuilder()
                            .body(errorBody)
                            .code(response.code)
                            .build()
                    }
                }
                throw V3JobInterceptorException(response.code, "Malformed error response")
            }
        }

        return response
    }

    /**
     * Loops with no attempt limit. It ends only on "succeeded", on "failed" with a usable error,
     * or when it throws. Each pass reads the body once.
     */
    private fun poll(chain: Interceptor.Chain, request: Request): Response {
        while (true) {
            val response = chain.proceed(request)
            val responseBodyJson = response.body?.string()?.let(::JSONObject)
            val status = responseBodyJson?.getStringOrNull("status")

            when (status) {
                "succeeded" -> return try {
                    // The caller gets only the value under "data", with the status wrapper dropped
                    // and the poll response's HTTP code kept.
                    val data = responseBodyJson!!.getString("data")

                    response.newBuilder()
                        .body(data.toResponseBody("application/json".toMediaTypeOrNull()))
                        .build()
                } catch (e: JSONException) {
                    throw V3JobInterceptorException(response.code, "Succeeded job status has no data key")
                }

                "pending" -> {
                    // Close the response before retrying the request
                    response.close()

                    // Headers stay readable after close. Retry-After must be whole seconds, e.g.
                    // "2" sleeps 2000 ms; an HTTP-date or a missing header parses to null and
                    // throws.
                    val retryAfter = response.headers["Retry-After"]?.toLongOrNull()

                    if (retryAfter != null) {
                        Thread.sleep(TimeUnit.SECONDS.toMillis(retryAfter))
                    } else {
                        throw V3JobInterceptorException(
                            response.code,
                            "Pending job status does not define Retry-After header"
                        )
                    }
                }

                "failed" -> {
                    // A failed job keeps the rewritten error body but has its code replaced by
                    // 999.
                    val errorBody = toErrorResponseBodyOrNull(responseBodyJson!!)

                    if (errorBody != null) {
                        return response.newBuilder()
                            .body(errorBody)
                            .code(999) // Non-standard status code for failed jobs
                            .build()
                    } else {
                        throw V3JobInterceptorException(response.code, "Failed job status has malformed error response")
                    }
                }

                else -> {
                    // Covers a null body, a missing status and unknown statuses. If the body still
                    // carries a v3 error, its detail and codes go into the exception. Otherwise
                    // the message names the status, e.g. "Unsupported status: running in job
                    // response".
                    if (responseBodyJson != null) {
                        val errorResponse = V3ErrorResponse.fromJson(responseBodyJson)

                        errorResponse?.let {
                            throw V3JobInterceptorException(
                                response.code,
                                it.detail,
                                it.codesAsList
                            )
                        }
                    }

                    throw V3JobInterceptorException(response.code, "Unsupported status: $status in job response")
                }
            }
        }
    }

    /**
     * Renames detail to reason and codes to flags, e.g.
     * {"error":{"detail":"Declined","codes":["card_declined"]}} becomes
     * {"error":{"reason":"Declined","flags":["card_declined"]}}.
     */
    private fun toErrorResponse(json: JSONObject): JSONObject? {
        var errorResponse: JSONObject? = null

        V3ErrorResponse.fromJson(json)?.let {
            errorResponse = JSONObject().apply {
                put("error", JSONObject().apply {
                    put("reason", it.detail)
                    put("flags", it.codes)
                })
            }
        }

        return errorResponse
    }

    /**
     * Serializes the rewritten error as an application/json body, or returns null when the input
     * lacks the v3 error shape.
     */
    private fun toErrorResponseBodyOrNull(json: JSONObject): ResponseBody? {
        val errorResponse = toErrorResponse(json)
        return errorResponse?.run { toString().toResponseBody("application/json".toMediaTypeOrNull()) }
    }
}
