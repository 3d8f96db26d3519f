/*
 * Script function, registered with FunctionRegistry while active, that gives scripts the
 * installation token held by APIInstallation.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * The installation token as Text, or null before the app has one; dependants update when the
 * token changes.
 */
public class GetInstallationToken implements Function {
    public static final String TYPE = "installationToken";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Text execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Only an existing token is read. updatables is passed along so APIInstallation can tie
        // this call's dependants to the token.
        String token = APIInstallation.getInstance().getExistingInstallationToken(updatables);
        // A missing token gives null, not an empty Text.
        return token != null ? new Text(token) : null;
    }
}
