/*
 * Puts a collection argument into a pseudo-random order that repeats for a given shared seed. Each
 * element gets an integer key built from its hash code, the count of earlier elements with the
 * same hash, and the seed from SeedSingleton, and the list is then sorted by that key. The same
 * values and seed always give the same order, and a different seed gives a different order. The
 * function registers with FunctionRegistry when activated and unregisters when deactivated.
 */
package cynelia.com.occasio.scream.functions.collections;

import android.util.SparseIntArray;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import registry.FunctionRegistry;

public class Shuffle implements Function {
    public static final String TYPE = "shuffle";
    public static final String TAG = "Shuffle";

    /**
     * Returns how many times this hash code was already seen and records one more sighting. The
     * first occurrence gets 0 and the second gets 1, so equal elements do not all end up with the
     * same key.
     */
    private int getFrequencyModifier(int key, SparseIntArray map) {
        int modifier = map.get(key, 0);

        map.put(key, modifier + 1);

        return modifier;
    }

    /**
     * Pairs an element with its computed sort key; only the comparator in shuffle reads the key.
     */
    public static class AnyTypeWithSort<AnyType extends Type.Any> {
        private final AnyType anyType;
        private final int order;

        public AnyTypeWithSort(AnyType anyType, int order) {
            this.anyType = anyType;
            this.order = order;
        }
    }

    private <AnyType extends Type.Any> ImmutableCollection<AnyType> shuffle(ImmutableCollection<AnyType> collection) {
        List<AnyType> objects = collection.getValues();
        SparseIntArray numberOfTimesSeen = new SparseIntArray();

        List<AnyTypeWithSort<AnyType>> elements = new ArrayList<>();

        // Each element gets a sort key derived from its hash, how often that hash was seen and the shared seed
        for (AnyType a : objects) {
            int code = a.hashCode();
            Random r = new Random(code);
            // Two equal elements with hash h get the same Random(h).nextInt() value. The frequency
            // modifier adds 0 to one and 1 to the other, so they seed different generators and
            // land apart. The int addition wraps on overflow.
            int alteredCode = r.nextInt() + getFrequencyModifier(code, numberOfTimesSeen);

            r = new Random(alteredCode ^ SeedSingleton.getInstance().getSeed());
            int val = r.nextInt();

            elements.add(new AnyTypeWithSort<>(a, val));
        }

        // Sorts keys in ascending order. Collections.sort is stable, so elements whose keys
        // collide keep their input order.
        Collections.sort(elements, new Comparator<AnyTypeWithSort<AnyType>>() {
            @Override
            public int compare(AnyTypeWithSort<AnyType> a, AnyTypeWithSort<AnyType> b) {
                if (a.order > b.order) {
                    return 1;
                }
                else if (b.order > a.order) {
                    return -1;
                }
                return 0;
            }
        });

        List<AnyType> sortedObjects = new ArrayList<>();
        for (AnyTypeWithSort<AnyType> awo : elements) {
            sortedObjects.add(awo.anyType);
        }
        return new ImmutableCollection<>(sortedObjects);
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
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        ImmutableCollection<?> collection = arguments.get(0);
        return shuffle(collection);
    }
}
