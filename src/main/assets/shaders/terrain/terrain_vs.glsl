// One tile: the unit quad placed at (offset + position) / scale in world space, at the terrain's z.
struct TilePosition {
    vec2 offset;
    float scale;
    float zPosition;
};

attribute vec2 aPosition;
attribute vec2 aTextureCoordinate;

uniform mat4 uViewProjectionMatrix;
uniform mat4 uInverseViewMatrix;
uniform mat3 uTextureTransformationMatrix;
uniform TilePosition uTilePosition;

varying vec2 vTextureCoordinate;
varying vec3 vViewDirection;

void main() {
    vec4 world = vec4((uTilePosition.offset + aPosition) / uTilePosition.scale, uTilePosition.zPosition, 1.0);
    vec3 camera = (uInverseViewMatrix * vec4(0.0, 0.0, 0.0, 1.0)).xyz;
    vViewDirection = normalize(world.xyz - camera);
    vTextureCoordinate = (uTextureTransformationMatrix * vec3(aTextureCoordinate, 1.0)).xy;
    gl_Position = uViewProjectionMatrix * world;
}
