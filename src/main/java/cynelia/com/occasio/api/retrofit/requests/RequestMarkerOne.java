package cynelia.com.occasio.api.retrofit.requests;

/**
 * Marker for the library exposed request methods.
 */
public abstract class RequestMarkerOne {
}
