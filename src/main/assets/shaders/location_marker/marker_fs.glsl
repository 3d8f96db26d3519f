precision mediump float;

varying vec2 vPosition;

uniform float uRadiusPixels;
uniform vec4 uCircleColor;
uniform vec4 uBorderColor;
uniform vec4 uShadowColor;
uniform vec4 uTransparentColor;

void main() {
    // A dot inside a white ring inside a soft shadow; one pixel of blur between them.
    float distance = length(vPosition);
    float pixel = 1.0 / uRadiusPixels;
    vec4 color = mix(uCircleColor, uBorderColor, smoothstep(0.6 - pixel, 0.6, distance));
    color = mix(color, uShadowColor, smoothstep(0.8 - pixel, 0.8, distance));
    gl_FragColor = mix(color, uTransparentColor, smoothstep(1.0 - pixel, 1.0, distance));
}
