/*
 * Links the map layer shader pair and caches its two attribute locations and one sampler location.
 */
package render.shader

import android.content.Context

internal class MapLayerShader(context: Context): ShaderProgram(
    context,
    "shaders/map_layer/map_layer_vs.glsl",
    "shaders/map_layer/map_layer_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    val textureCoordinateLocation = this.getAttribLocation("aTextureCoordinate");
    /**
     * Takes a texture unit index through setUniform1i.
     */
    val textureLocation = this.getUniformLocation("uTexture");
}
