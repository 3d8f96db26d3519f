/*
 * Links the terrain shader pair and caches locations for two vertex attributes, two view matrices,
 * a tile position struct and five textures. Each texture has a sampler location and a matching
 * Present flag location, so draw code can set both for each texture. All lookups happen once at
 * construction, after the base class has linked the program.
 */
package render.shader

import android.content.Context

internal class TerrainShader(context: Context): ShaderProgram(
    context,
    "shaders/terrain/terrain_vs.glsl",
    "shaders/terrain/terrain_fs.glsl",
) {
    val positionLocation = this.getAttribLocation("aPosition");
    val textureCoordinateLocation = this.getAttribLocation("aTextureCoordinate");
    val inverseViewMatrixLocation = this.getUniformLocation("uInverseViewMatrix");
    val viewProjectionMatrixLocation = this.getUniformLocation("uViewProjectionMatrix");
    /**
     * The fields of the struct uniform uTilePosition are queried one by one with dotted names,
     * since the struct itself has no single location.
     */
    val tilePositionOffsetLocation = this.getUniformLocation("uTilePosition.offset");
    val tilePositionScaleLocation = this.getUniformLocation("uTilePosition.scale");
    val tilePositionZPositionLocation = this.getUniformLocation("uTilePosition.zPosition");
    val backgroundColorLocation = this.getUniformLocation("uBackgroundColor");
    val colorTransformationTexturePresentLocation = this.getUniformLocation("uColorTransformationTexturePresent");
    val colorTexturePresentLocation = this.getUniformLocation("uColorTexturePresent");
    val reflectionTexturePresentLocation = this.getUniformLocation("uReflectionTexturePresent");
    val normalTexturePresentLocation = this.getUniformLocation("uNormalTexturePresent");
    val lightingTexturePresentLocation = this.getUniformLocation("uLightingTexturePresent");
    /**
     * Sampler locations take a texture unit index set through setUniform1i, not a texture id.
     */
    val colorTransformationTextureLocation = this.getUniformLocation("uColorTransformationTexture");
    val colorTextureLocation = this.getUniformLocation("uColorTexture");
    val reflectionTextureLocation = this.getUniformLocation("uReflectionTexture");
    val normalTextureLocation = this.getUniformLocation("uNormalTexture");
    val lightingTextureLocation = this.getUniformLocation("uLightingTexture");
    val colorTransformationPhaseLocation = this.getUniformLocation("uColorTransformationPhase");
    val lightingIntensityLocation = this.getUniformLocation("uLightingIntensity");
    val textureTransformationMatrixLocation = this.getUniformLocation("uTextureTransformationMatrix");
    val grayscaleLocation = this.getUniformLocation("uGrayscale");
    val alphaLocation = this.getUniformLocation("uAlpha");
    val mixColorLocation = this.getUniformLocation("uMixColor");
}
