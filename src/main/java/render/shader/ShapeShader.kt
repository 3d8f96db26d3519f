/*
 * Links the shape shader pair and caches locations for two per-vertex attributes and the uniforms
 * that stay constant across one draw call.
 */
package render.shader

import android.content.Context

internal class ShapeShader(context: Context): ShaderProgram(
    context,
    "shaders/shapes/shape_vs.glsl",
    "shaders/shapes/shape_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    /**
     * Read per vertex like aPosition, unlike the uniform width below.
     */
    val widthMultiplicandLocation = this.getAttribLocation("aWidthMultiplicand");
    val viewProjectionMatrixLocation = this.getUniformLocation("uViewProjectionMatrix");
    val widthLocation = this.getUniformLocation("uWidth");
    val zPositionLocation = this.getUniformLocation("uZPosition");
    val offsetLocation = this.getUniformLocation("uOffset");
    val zoomLocation = this.getUniformLocation("uZoom");
    val strokeColorLocation = this.getUniformLocation("uStrokeColor");
}
