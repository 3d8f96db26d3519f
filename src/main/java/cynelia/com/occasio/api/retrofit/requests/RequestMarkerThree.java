package cynelia.com.occasio.api.retrofit.requests;

/**
 * Marker for the callback listener methods that notify the library consuming clients.
 */
public abstract class RequestMarkerThree {
}
