/*
 * Contract for a script function that returns a Type.Any subtype. execute receives the arguments,
 * a variable scope and an IUpdatables handle, and may throw InputError or either argument
 * exception. activateFunction and deactivateFunction switch the function on and off.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public interface Callable<T extends Type.Any> {
    T execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws InputError, UnexpectedArgumentIndex, UnexpectedArgumentNull;
    void activateFunction();
    void deactivateFunction();
}
