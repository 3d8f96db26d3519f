/*
 * Adapts PaymentProvider2 parsing to Creator.PrimitiveCastable: withPrimitive forwards the wrapper
 * to PaymentProvider2.fromPrimitive, and cast passes itself and the value to CastHelper.cast.
 */
package app.payments.io;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

import typeutils.CastHelper;

public final class ProvidersConfigCreator implements Creator.PrimitiveCastable {
    @Override
    public Object cast(Type.Any any) {
        return CastHelper.cast(this, any);
    }

    @Override
    public final Object withPrimitive(PrimitiveWrapper primitiveWrapper) {
        return PaymentProvider2.fromPrimitive(primitiveWrapper);
    }
}
