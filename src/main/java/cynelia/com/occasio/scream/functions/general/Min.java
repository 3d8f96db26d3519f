/*
 * Supplies the minimum comparison for the inherited fold; when arg1 is not less, including ties,
 * arg2 is kept.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;

public class Min extends AbstractComparableFunction {

    public static final String TAG = "Min";
    public static final String TYPE = "min";

    @Override
    protected Type.Comparable returnCompared(Type.Comparable arg1, Type.Comparable arg2) {
        return (arg1.isLessThan(arg2)? arg1 : arg2);
    }
}
