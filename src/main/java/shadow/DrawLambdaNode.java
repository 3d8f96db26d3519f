/*
 * A draw modifier node that runs a stored block on the draw scope and then draws the layout's own
 * content.
 */
package shadow;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.node.DrawModifierNode;

import kotlin.jvm.functions.Function1;

public final class DrawLambdaNode extends Modifier.Node implements DrawModifierNode {
    private Function1 block;

    public DrawLambdaNode(Function1 block) {
        this.block = block;
    }

    /**
     * The new block is used the next time draw runs, since nothing here requests a redraw.
     */
    public final void setBlock(Function1 value) {
        this.block = value;
    }

    @Override
    public void onMeasureResultChanged() {
        DrawModifierNode.super.onMeasureResultChanged();
    }

    @Override
    public void draw(ContentDrawScope $this$draw) {
        // The block runs before drawContent, so whatever it draws sits beneath the content.
        // Swapping the two lines would paint it on top.
        this.block.invoke($this$draw);
        $this$draw.drawContent();
    }
}
