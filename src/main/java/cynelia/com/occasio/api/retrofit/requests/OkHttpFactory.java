/*
 * Helpers for OkHttp request bodies: a JSON media type with a UTF-8 charset, and a body built from
 * a string and a given media type.
 */
package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OkHttpFactory {

    public static MediaType getJsonMediaType() {
        return MediaType.get("application/json; charset=utf-8");
    }

    public static RequestBody getBody(final String requestBodyString, okhttp3.MediaType mediaType) {
        return RequestBody.create(mediaType, requestBodyString);
    }

}
