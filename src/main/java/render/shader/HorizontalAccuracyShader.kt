/*
 * Builds the horizontal accuracy program from its asset pair and looks up its locations once. Draw
 * code can then call use() and pass these handles to the base class setters.
 */
package render.shader

import android.content.Context

internal class HorizontalAccuracyShader(context: Context): ShaderProgram(
    context,
    "shaders/location_marker/horizontal_accuracy_vs.glsl",
    "shaders/location_marker/horizontal_accuracy_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    val modelMatrixLocation = this.getUniformLocation("uModelMatrix");
    val viewProjectionMatrixLocation = this.getUniformLocation("uViewProjectionMatrix");
    /**
     * Stays -1 if the linked program does not use this uniform, and GL silently ignores values set
     * at -1.
     */
    val radiusPixelsLocation = this.getUniformLocation("uRadiusPixels");
    val borderWidthPixelsLocation = this.getUniformLocation("uBorderWidthPixels");
    val circleColorLocation = this.getUniformLocation("uCircleColor");
    val borderColorLocation = this.getUniformLocation("uBorderColor");
}
