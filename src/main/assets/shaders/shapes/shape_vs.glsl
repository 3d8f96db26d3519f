// A stroke vertex of the root tile's mesh, pushed sideways by half the stroke width.
attribute vec2 aPosition;
attribute vec2 aWidthMultiplicand;

uniform mat4 uViewProjectionMatrix;
uniform float uWidth;
uniform float uZPosition;
uniform vec2 uOffset;
uniform float uZoom;

void main() {
    vec2 world = (uOffset + aPosition) / uZoom + aWidthMultiplicand * uWidth * 0.5;
    gl_Position = uViewProjectionMatrix * vec4(world, uZPosition, 1.0);
}
