/*
 * Returns the display height in density-independent pixels, computed from the application's
 * display metrics on each execution. The static helper can also be called without an instance.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.util.DisplayMetrics;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class ScreenHeight implements Function {
    public static final String TYPE = "screenHeight";

    public static float getScreenHeight() {
        DisplayMetrics metrics = BaseOccasioApplication.getContext()
                .getResources().getDisplayMetrics();
        // Pixels divided by density gives dp as a float: 1920 px at density 3.0 gives 640.
        return metrics.heightPixels / metrics.density;
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Number execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // No updatable is added, so the value is refreshed only when something else causes this
        // function to execute again.
        return new Number(getScreenHeight());
    }
}
