/*
 * Supplies the maximum comparison for the inherited fold; when arg1 is not greater, including
 * ties, arg2 is kept.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;

public class Max extends AbstractComparableFunction {

    public static final String TAG = "Max";
    public static final String TYPE = "max";

    @Override
    protected Type.Comparable returnCompared(Type.Comparable arg1, Type.Comparable arg2) {
        return (arg1.isGreaterThan(arg2)? arg1 : arg2);
    }

}
