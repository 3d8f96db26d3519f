/*
 * Script function that groups a collection's elements by a key computed by a closure. It returns a
 * collection of Structs, each holding one key under "Group" and that key's elements under
 * "Members". Keys are compared through a HashMap, so their equals and hashCode decide which
 * elements share a group.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import registry.FunctionRegistry;

public class Group implements Function {

    public static final String TYPE = "group";

    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables)
            throws UnexpectedArgumentIndex
    {
        ImmutableCollection imCollection = (ImmutableCollection) args.get(0);
        List<Type.Any> collection = imCollection.getValues();
        Closure f = (Closure)args.get(1);
        HashMap<Type.Any, List<Type.Any>> internalResults = new HashMap<>();
        for(Type.Any i  : collection){
            Type.Any result = f.execute(new DefinedFunctionArguments(i), vars, updatables);
            // The first element with a new key creates that key's list and later elements append
            // to it, so members keep input order within each group. A null key is allowed because
            // HashMap accepts one null key.
            if(!internalResults.containsKey(result)){
                List<Type.Any> value = new ArrayList<>();
                value.add(i);
                internalResults.put(result, value);
            } else{
                List<Type.Any> value = internalResults.get(result);
                value.add(i);
            }
        }

        List<Type.Any> finalResults = new ArrayList<>();
        // Groups come out in HashMap iteration order, not in order of first appearance.
        for(Type.Any type : internalResults.keySet()){
            HashMap<String, Type.Any> data = new HashMap<>();
            data.put("Group", type);
            // For example, 1, 2, 3, 4 with x mod 2 gives two Structs: Group 1 with Members 1, 3
            // and Group 0 with Members 2, 4.
            data.put("Members", new ImmutableCollection<Type.Any>(internalResults.get(type)));
            finalResults.add(new Struct(data));
        }
        return new ImmutableCollection<>(finalResults);
    }



}
