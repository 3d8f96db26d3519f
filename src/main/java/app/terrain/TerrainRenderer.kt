/*
 * Draws one terrain's tiles with TerrainShader by rendering the shared unit quad once per tile.
 * draw first sets the state shared by the whole terrain: shader, vertex attributes, colors, alpha,
 * z value, view matrices and the optional color transformation texture on unit 0. It then calls
 * drawTile for each tile. drawTile sets the tile's placement, binds up to four textures on units 1
 * to 4, draws, and resets those units. When draw returns, the attributes are disabled, units 0 to
 * 4 are unbound and the mesh is unbound.
 */
package app.terrain

import android.opengl.GLES20
import io.attractions.maplayr.context.MapViewBackgroundDrawContext
import io.attractions.maplayr.model.opengl.level.TerrainId
import mesh.Mesh
import render.shader.TerrainShader
import texture.GlTexture

internal object TerrainRenderer {

    /**
     * Draws the tiles of the terrain.
     */
    fun draw(
        shader: TerrainShader,
        mapViewBackgroundDrawContext: MapViewBackgroundDrawContext,
        terrainTileMesh: Mesh,
        terrainDrawInformation: TerrainDrawInformation
    ) {

        // In GLES20, uniforms are set on the current program, so this call comes before every
        // setUniform call below.
        shader.use()

        terrainTileMesh.bind()
        GLES20.glEnableVertexAttribArray(shader.positionLocation)
        // Positions are the first two floats of each 16-byte vertex, at byte offset 0.
        GLES20.glVertexAttribPointer(
            shader.positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            16,
            0
        )
        GLES20.glEnableVertexAttribArray(shader.textureCoordinateLocation)
        // Texture coordinates are the second pair of floats, at byte offset 8, with the same
        // 16-byte stride.
        GLES20.glVertexAttribPointer(
            shader.textureCoordinateLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            16,
            8
        )

        shader.setUniform4fv(shader.backgroundColorLocation, terrainDrawInformation.backgroundColor.asFloatArray)


        // The draw context converts the terrain's z position once, and every tile of this terrain
        // shares the result.
        val tilesZScale = mapViewBackgroundDrawContext.zPositionFor(terrainDrawInformation.currentZPosition).toFloat()
        shader.setUniform1f(shader.tilePositionZPositionLocation, tilesZScale)

        shader.setUniform1f(shader.alphaLocation, terrainDrawInformation.alpha)
        shader.setUniform4fv(shader.mixColorLocation, terrainDrawInformation.mixColor.asFloatArray)
        shader.setUniformMatrix4fv(
            shader.viewProjectionMatrixLocation,
            mapViewBackgroundDrawContext.viewProjectionMatrix.array
        )
        shader.setUniformMatrix4fv(
            shader.inverseViewMatrixLocation,
            mapViewBackgroundDrawContext.viewMatrixInverse.array
        )

        // Null when there is no color transformation ticket, or when its texture is null.
        val colorTransformationTextureId = terrainDrawInformation.tileColorTransformation?.texture?.id
        val phase = mapViewBackgroundDrawContext.effects.colorTransformationPhase

        // Color transformation is used only for the default terrain, and only when both a texture
        // id and a phase exist. In every other case the present flag is set to 0.
        if (terrainDrawInformation.terrainId is TerrainId.Default && colorTransformationTextureId != null && phase != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTransformationTextureId)

            shader.setUniform1i(shader.colorTransformationTexturePresentLocation, 1)
            // The sampler uniform receives the texture unit index 0, not the texture id.
            shader.setUniform1i(shader.colorTransformationTextureLocation, 0)
            shader.setUniform1f(shader.colorTransformationPhaseLocation, phase)
        } else {
            shader.setUniform1i(shader.colorTransformationTexturePresentLocation, 0)
        }

        // The authorized flag and the lighting intensity are read once and passed to every tile.
        // authorized becomes colorEnabled, so when it is false each tile gets grayscale set to 1.
        terrainDrawInformation.tilesToDraw.forEach {
            drawTile(
                shader,
                mapViewBackgroundDrawContext.authorized,
                mapViewBackgroundDrawContext.effects.lightingIntensity,
                terrainTileMesh,
                it
            )
        }

        GLES20.glDisableVertexAttribArray(shader.positionLocation)
        GLES20.glDisableVertexAttribArray(shader.textureCoordinateLocation)

        // Resets unit 0, which may hold the color transformation texture. Units 1 to 4 are already
        // reset after each tile in drawTile.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        terrainTileMesh.unbind()
    }

    /**
     * A tile whose texture tile is not present is skipped completely: no uniforms are set and
     * nothing is drawn.
     */
    private fun drawTile(
        shader: TerrainShader,
        colorEnabled: Boolean,
        lightingIntensity: Float?,
        mesh: Mesh,
        tileDrawingInformation: TileDrawingInformation
    ) {
        val ticket = tileDrawingInformation.ticket
        val tile = ticket.openGLTextureTile
        if (tile.isPresent) {

            // sets the offset and size of the tile.
            shader.setUniform2f(
                shader.tilePositionOffsetLocation,
                tileDrawingInformation.offset
            )
            // Scale is one float, applied together with the offset to place the unit quad for this
            // tile. textureTransform is the 3x3 matrix for its texture coordinates.
            shader.setUniform1f(
                shader.tilePositionScaleLocation,
                tileDrawingInformation.scale
            )
            shader.setUniformMatrix3fv(
                shader.textureTransformationMatrixLocation,
                tileDrawingInformation.textureTransform.array
            )
            // The grayscale flag is the inverse of colorEnabled.
            shader.setUniform1i(shader.grayscaleLocation, if (colorEnabled) 0 else 1)

            // binds the color texture
            if (tile.color != null) {
                // Each texture kind has a fixed unit from 1 to 4, and its sampler is set to the
                // matching index. The present flag is written in both branches because uniform
                // values persist on the program from one tile to the next.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (tile.color as GlTexture).id)
                shader.setUniform1i(shader.colorTexturePresentLocation, 1)
                shader.setUniform1i(shader.colorTextureLocation, 1)
            } else {
                shader.setUniform1i(shader.colorTexturePresentLocation, 0)
            }

            // binds the reflection texture
            if (tile.reflection != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (tile.reflection as GlTexture).id)
                shader.setUniform1i(shader.reflectionTexturePresentLocation, 1)
                shader.setUniform1i(shader.reflectionTextureLocation, 2)
            } else {
                shader.setUniform1i(shader.reflectionTexturePresentLocation, 0)
            }

            // binds the normal texture
            if (tile.normal != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (tile.normal as GlTexture).id)
                shader.setUniform1i(shader.normalTexturePresentLocation, 1)
                shader.setUniform1i(shader.normalTextureLocation, 3)
            } else {
                shader.setUniform1i(shader.normalTexturePresentLocation, 0)
            }

            // binds the lighting texture
            if (tile.lighting != null && lightingIntensity != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (tile.lighting as GlTexture).id)
                shader.setUniform1i(shader.lightingTexturePresentLocation, 1)
                shader.setUniform1i(shader.lightingTextureLocation, 4)
                shader.setUniform1f(
                    shader.lightingIntensityLocation,
                    lightingIntensity
                )
            } else {
                shader.setUniform1i(shader.lightingTexturePresentLocation, 0)
            }

            // draw the tile
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                mesh.indexCount,
                GLES20.GL_UNSIGNED_SHORT,
                0
            )

            // unbind the color texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            // All four units are reset whether or not they were bound, so the next tile starts
            // with none of them bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

            // unbind the reflection texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

            // unbind the normal texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

            // unbind lighting texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }
}
