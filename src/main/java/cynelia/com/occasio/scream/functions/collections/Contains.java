/*
 * Script function that tests whether a collection holds a given value and returns a Bool. The
 * value is optional: a null value matches only a null element, and a non-null value matches an
 * element whose equals returns true for it. The scan stops at the first match, and an empty
 * collection gives false.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public class Contains implements Function {

    public static final String TYPE = "contains";

    private static final String INCORRECT_ARGS_MESSAGE = "expected instanceof Collection, got: ";

    public static final String TAG = "Contains";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }


    @Override
    public final Bool execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables) throws UnexpectedArgumentIndex
    {

        ImmutableCollection col = (ImmutableCollection) args.get(0);
        Type.Any val = args.getOptional(1);

        List values = col.getValues();


        for(Object io : values)
        {
            // A null element is compared only with a null search value, so equals is never called
            // on null or with null.
            if(val == null && io == null) return new Bool(true);

            if(io != null && val != null)
            {
                // The element's own equals is used, with the searched value passed as its
                // argument.
                boolean equal = io.equals(val);
                if (equal) return new Bool(equal);
            }
        }

        return new Bool(false);

    }

}
