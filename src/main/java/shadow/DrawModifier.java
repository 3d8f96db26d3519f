package shadow;

import androidx.compose.ui.Modifier;

import drawing.DrawContentScope;

/**
 * A modifier element that paints through a DrawContentScope when draw is called.
 */
public interface DrawModifier extends Modifier.Element {
    void draw(DrawContentScope scope);
}
