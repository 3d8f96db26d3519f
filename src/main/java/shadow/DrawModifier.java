/*
 * A modifier element whose draw method receives the content draw scope.
 */
package shadow;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

public interface DrawModifier extends Modifier.Element {
    void draw(ContentDrawScope scope);
}
