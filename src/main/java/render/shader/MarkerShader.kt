/*
 * Links the location marker shader pair and caches its vertex, matrix, radius and four color
 * uniform locations for draw code that calls use() first.
 */
package render.shader

import android.content.Context

internal class MarkerShader(context: Context): ShaderProgram(
    context,
    "shaders/location_marker/marker_vs.glsl",
    "shaders/location_marker/marker_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    val modelMatrixLocation = this.getUniformLocation("uModelMatrix");
    val viewProjectionMatrixLocation = this.getUniformLocation("uViewProjectionMatrix");
    val radiusPixelsLocation = this.getUniformLocation("uRadiusPixels");
    /**
     * If set through setUniform4fv, each color array must hold at least four floats starting at
     * index 0.
     */
    val circleColorLocation = this.getUniformLocation("uCircleColor");
    val borderColorLocation = this.getUniformLocation("uBorderColor");
    val shadowColorLocation = this.getUniformLocation("uShadowColor");
    val transparentColorLocation = this.getUniformLocation("uTransparentColor");
}
