package shadow;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.jvm.functions.Function1;

/**
 * A Density whose values all come from a swappable DensityScope. Until setScope is called, it
 * answers from DefaultDensityScope. Unit conversions are Density's own, so they follow whichever
 * scope is current.
 */
public final class MutableDensity implements Density {
    private LambdaHolder holder;
    /**
     * Starts at the default scope, so reads made before setScope still return values.
     */
    private DensityScope scope = DefaultDensityScope.INSTANCE;

    public final LambdaHolder getHolder() {
        return holder;
    }

    public final long getSize() {
        return this.scope.getSize();
    }

    public final LambdaHolder createHolder(Function1 block) {
        // Replaces any earlier holder and returns the new one.
        return this.holder = new LambdaHolder(block);
    }

    @Override
    public float getDensity() {
        // Read through the scope on each call and never cached, so a later setScope takes effect
        // at once.
        return this.scope.getDensity().getDensity();
    }

    public final LayoutDirection getLayoutDirection() {
        return this.scope.getLayoutDirection();
    }

    /**
     * Not null-checked. With a null scope, getSize, getDensity, getFontScale and getLayoutDirection throw
     * NullPointerException.
     */
    public final void setScope(DensityScope value) {
        this.scope = value;
    }

    public final void setHolder(LambdaHolder holder) {
        this.holder = holder;
    }

    @Override
    public float getFontScale(){
        return this.scope.getDensity().getFontScale();
    }

}
