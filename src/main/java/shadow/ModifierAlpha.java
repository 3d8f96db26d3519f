package shadow;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerModifierKt;

import kotlin.Unit;

public abstract class ModifierAlpha {
    public static final Modifier withAlpha(Modifier $this$withAlpha, float alpha) {
        // An alpha of exactly 1 returns the modifier as is. Any other value adds a clipping layer
        // with that alpha.
        return (alpha == 1.0f) ? $this$withAlpha : GraphicsLayerModifierKt.graphicsLayer($this$withAlpha, scope -> {
            scope.setAlpha(alpha);
            scope.setClip(true);
            return Unit.INSTANCE;
        });
    }
}
