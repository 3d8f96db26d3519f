precision mediump float;

varying vec2 vPosition;

uniform float uRadiusPixels;
uniform float uBorderWidthPixels;
uniform vec4 uCircleColor;
uniform vec4 uBorderColor;

void main() {
    // The accuracy circle with a border of uBorderWidthPixels at its edge.
    float distance = length(vPosition) * uRadiusPixels;
    if (distance > uRadiusPixels) discard;
    gl_FragColor = distance > uRadiusPixels - uBorderWidthPixels ? uBorderColor : uCircleColor;
}
