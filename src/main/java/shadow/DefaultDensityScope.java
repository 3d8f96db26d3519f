/*
 * Provides a single fixed fallback DensityScope: an unspecified size, left-to-right layout, and a
 * density and font scale of 1.
 */
package shadow;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import androidx.compose.ui.geometry.SizeKt;
import androidx.compose.ui.unit.DensityKt;

final class DefaultDensityScope implements DensityScope{
    public static final DefaultDensityScope INSTANCE = new DefaultDensityScope();
    /**
     * Compose treats a size with NaN width and height as unspecified, so a caller reading this
     * size gets no usable dimensions.
     */
    private static final long DEFAULT_SIZE = SizeKt.Size(Float.NaN, Float.NaN);
    private static final LayoutDirection DEFAULT_LAYOUT_DIRECTION = LayoutDirection.Ltr;
    /**
     * A density of 1 and a font scale of 1 make dp, sp and px conversions map one to one.
     */
    private static final Density DEFAULT_DENSITY = DensityKt.Density(1.f, 1.f);

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private DefaultDensityScope(){}

    @Override
    public long getSize(){
        return DEFAULT_SIZE;
    }

    @Override
    public Density getDensity(){
        return DEFAULT_DENSITY;
    }

    @Override
    public LayoutDirection getLayoutDirection(){
        return DEFAULT_LAYOUT_DIRECTION;
    }
}
