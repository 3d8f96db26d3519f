package cynelia.com.occasio.scream.functions.interfaces;

import cynelia.com.occasio.scream.functions.Callable;

/**
 * This represents a Function - IE: Sum, Max, TextToUrl...
 */
public interface Function extends Callable {
    @Override
    public void activateFunction();
    @Override
    public void deactivateFunction();
}
