/*
 * Holds one Kotlin function and exposes it through a getter, so a density wrapper can keep it.
 */
package shadow;

import kotlin.jvm.functions.Function1;

public final class LambdaHolder {
    private Function1 block;

    public LambdaHolder(Function1 block) {
        this.block = block;
    }

    public final Function1 getBlock() {
        return block;
    }
}
