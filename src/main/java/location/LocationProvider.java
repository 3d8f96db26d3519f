/*
 * Exposes one string location for content, whose form the implementer defines.
 */
package location;

/**
 * Something whose content can be found at a location, such as an image at its file or URL.
 */
public interface LocationProvider {
    String getLocation();
}
