// A quad from -1 to 1 around the marker, in world space through the model matrix.
attribute vec2 aPosition;

uniform mat4 uModelMatrix;
uniform mat4 uViewProjectionMatrix;

varying vec2 vPosition;

void main() {
    vPosition = aPosition;
    gl_Position = uViewProjectionMatrix * uModelMatrix * vec4(aPosition, 0.0, 1.0);
}
