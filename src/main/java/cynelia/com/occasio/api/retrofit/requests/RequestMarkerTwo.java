package cynelia.com.occasio.api.retrofit.requests;

/**
 * Marker for the methods that create a request from a RequestMarkerOne request.
 */
public abstract class RequestMarkerTwo {
}
