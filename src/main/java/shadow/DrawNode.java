package shadow;

import node.DrawingNode;

/**
 * A DrawingNode that also has refresh(). Implementers define what refreshing does.
 */
public interface DrawNode extends DrawingNode {
    void refresh();
}
