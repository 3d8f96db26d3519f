package shadow;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import density.DensityDefaults;
import density.FontScalingDefaults;

import kotlin.jvm.functions.Function1;

/**
 * A Density whose values all come from a swappable DensityScope. Until setScope is called, it
 * answers from DefaultDensityScope.
 */
public final class MutableDensity implements Density {
    private LambdaHolder holder;
    /**
     * Starts at the default scope, so reads made before setScope still return values.
     */
    private DensityScope scope = DefaultDensityScope.INSTANCE;

    /**
     * Unit conversions pass this to shared helpers, so they use whichever scope is current.
     */
    @Override
    public long F(float dp){
        return FontScalingDefaults.dpToSp(this, dp);
    }

    @Override
    public int F0(long sp){
        return DensityDefaults.roundSpToPx(this, sp);
    }

    @Override
    public long H(long dp){
        return DensityDefaults.sizeToDpSize(this, dp);
    }

    @Override
    public int L0(float dp){
        return DensityDefaults.roundDpToPx(this, dp);
    }

    @Override
    public float O(long sp){
        return FontScalingDefaults.spToDp(this, sp);
    }

    @Override
    public long V0(long dp){
        return DensityDefaults.dpSizeToSize(this, dp);
    }

    public final LambdaHolder getHolder() {
        return holder;
    }

    public final long getSize() {
        return this.scope.getSize();
    }

    @Override
    public long c0(float f){
        return DensityDefaults.pxToSp(this, f);
    }

    @Override
    public float c1(long px){
        return DensityDefaults.spToPx(this, px);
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
     * Not null-checked. With a null scope, getSize, getDensity, r0 and getLayoutDirection throw
     * NullPointerException.
     */
    public final void setScope(DensityScope value) {
        this.scope = value;
    }

    @Override
    public float h0(int px){
        return DensityDefaults.intPxToDp(this, px);
    }

    public final void setHolder(LambdaHolder holder) {
        this.holder = holder;
    }

    @Override
    public float j0(float px){
        return DensityDefaults.pxToDp(this, px);
    }

    @Override
    public float r0(){
        return this.scope.getDensity().r0();
    }

    @Override
    public float u0(float sp){
        return DensityDefaults.dpToPx(this, sp);
    }
}
