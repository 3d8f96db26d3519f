precision mediump float;

varying vec2 vPosition;

uniform vec4 uColor;
uniform float uAccuracyAngleRadians;

void main() {
    // A wedge along +x as wide as the bearing's accuracy, fading out towards its edge.
    float distance = length(vPosition);
    float angle = abs(atan(vPosition.y, vPosition.x));
    if (distance > 1.0 || angle > uAccuracyAngleRadians / 2.0) discard;
    gl_FragColor = vec4(uColor.rgb, uColor.a * (1.0 - distance));
}
