package shadow;

import androidx.compose.ui.Modifier;

public abstract class ModifierAlpha {
    public static final Modifier withAlpha(Modifier $this$withAlpha, float alpha) {
        // An alpha of exactly 1 returns the modifier as is. Any other value goes through g_2.c.
        return (alpha == 1.0f) ? $this$withAlpha : androidx.compose.ui.graphics.g_2.c($this$withAlpha, 0.0f, 0.0f, alpha, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, null, true, null, 0L, 0L, 0, 126971, null);
    }
}
