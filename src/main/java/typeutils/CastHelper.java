/*
 * Turns a typed value back into the creator's own type by going through its primitive. Only
 * primitive castables and plain text, number or bool inputs are converted; every other case
 * returns the input.
 */
package typeutils;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;

/**
 * The cast that creators share: a plain text, number or bool is rebuilt through the creator from
 * its primitive. Any other value is already typed and passes unchanged, as does a primitive that
 * the creator refuses or turns into its own type again.
 */
public final class CastHelper {
    private CastHelper() {
    }

    /**
     * The input is cast to Type.Data for its primitive, which assumes that Text, Number and Bool
     * are data types.
     */
    public static Object cast(Creator.Castable castable, Type.Any input) {
        if (castable instanceof Creator.PrimitiveCastable
                && (input instanceof Text || input instanceof Number || input instanceof Bool)) {
            try {
                Object cast = ((Creator.PrimitiveCastable) castable).withPrimitive(((Type.Data) input).getPrimitiveWrapper());
                // A result of the input's own class is swapped for the original input, so the
                // caller gets the same object back. A null from withPrimitive is returned as null.
                return cast != null && cast.getClass() == input.getClass() ? input : cast;
            } catch (Exception refused) {
                return input;
            }
        }
        return input;
    }
}
