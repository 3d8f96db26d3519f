/*
 * Offers a static run method whose body does nothing.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button;

public abstract class NoOpHelper {

    public static void run() {

        // Do nothing

    }

}
