package cynelia.com.occasio.ui.presentation.interface_objects;

/**
 * A rendered piece of the interface.
 */
public interface IObject extends Parent
{
    String TAG = "Object";

    /**
     * Every rendered object is backed by exactly one set of properties, which outlives nothing it
     * does not hold.
     */
    IObjectProperties<?> getProperties();
}
