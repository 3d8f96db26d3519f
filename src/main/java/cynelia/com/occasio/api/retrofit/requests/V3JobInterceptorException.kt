/*
 * An IOException holding the HTTP code, a reason that is also its message, and optional flags.
 */
package cynelia.com.occasio.api.retrofit.requests

import java.io.IOException

class V3JobInterceptorException(
    val httpStatusCode: Int,
    val reason: String,
    val flags: List<String> = emptyList()
) : IOException(reason)
