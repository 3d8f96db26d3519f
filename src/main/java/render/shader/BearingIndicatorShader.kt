/*
 * Compiles and links the bearing indicator shader assets, then caches each attribute and uniform
 * location once for draw code that binds the program with use().
 */
package render.shader

import android.content.Context

internal class BearingIndicatorShader(context: Context): ShaderProgram(
    context,
    "shaders/location_marker/bearing_indicator_vs.glsl",
    "shaders/location_marker/bearing_indicator_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    val modelMatrixLocation = this.getUniformLocation("uModelMatrix");
    val viewProjectionMatrixLocation = this.getUniformLocation("uViewProjectionMatrix");
    val colorLocation = this.getUniformLocation("uColor");
    /**
     * Holds -1 if the linked program has no active uniform of this name, and GL then ignores
     * values set there.
     */
    val accuracyAngleRadiansLocation = this.getUniformLocation("uAccuracyAngleRadians");
}
