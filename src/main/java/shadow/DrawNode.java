/*
 * A draw modifier node that adds a refresh hook for its users.
 */
package shadow;

import androidx.compose.ui.node.DrawModifierNode;

public interface DrawNode extends DrawModifierNode {
    void refresh();
}
