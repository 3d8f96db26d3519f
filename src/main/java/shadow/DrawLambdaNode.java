package shadow;

import androidx.compose.ui.Modifier;

import drawing.DrawContentScope;

import kotlin.jvm.functions.Function1;

import node.DrawingNode;
import node.DrawingNodeDefaults;

/**
 * Draws by running a replaceable block, then the node's own content.
 */
public final class DrawLambdaNode extends Modifier.Node implements DrawingNode {
    private Function1 block;

    public DrawLambdaNode(Function1 block) {
        this.block = block;
    }

    public final void setBlock(Function1 value) {
        this.block = value;
    }

    @Override
    public void onNodeUpdated() {
        DrawingNodeDefaults.onNodeUpdated(this);
    }

    @Override
    public void draw(DrawContentScope $this$draw) {
        // The block paints first, so the content is drawn on top of it.
        this.block.invoke($this$draw);
        $this$draw.drawContent();
    }
}
