precision mediump float;

varying vec2 vTextureCoordinate;
varying vec3 vViewDirection;

uniform vec4 uBackgroundColor;
uniform bool uColorTexturePresent;
uniform bool uReflectionTexturePresent;
uniform bool uNormalTexturePresent;
uniform bool uLightingTexturePresent;
uniform bool uColorTransformationTexturePresent;
uniform sampler2D uColorTexture;
uniform sampler2D uReflectionTexture;
uniform sampler2D uNormalTexture;
uniform sampler2D uLightingTexture;
uniform sampler2D uColorTransformationTexture;
uniform float uColorTransformationPhase;
uniform float uLightingIntensity;
uniform bool uGrayscale;
uniform float uAlpha;
uniform vec4 uMixColor;

void main() {
    vec4 color = uColorTexturePresent ? texture2D(uColorTexture, vTextureCoordinate) : uBackgroundColor;
    if (uColorTransformationTexturePresent) {
        // The lookup texture: x is the day/night phase, y the channel's value.
        color.r = texture2D(uColorTransformationTexture, vec2(uColorTransformationPhase, color.r)).r;
        color.g = texture2D(uColorTransformationTexture, vec2(uColorTransformationPhase, color.g)).g;
        color.b = texture2D(uColorTransformationTexture, vec2(uColorTransformationPhase, color.b)).b;
    }
    if (uReflectionTexturePresent && uNormalTexturePresent) {
        vec3 normal = texture2D(uNormalTexture, vTextureCoordinate).xyz * 2.0 - 1.0;
        float shine = pow(max(dot(reflect(vViewDirection, normalize(normal)), vec3(0.0, 0.0, 1.0)), 0.0), 16.0);
        color.rgb += shine * texture2D(uReflectionTexture, vTextureCoordinate).rgb * 0.5;
    }
    if (uLightingTexturePresent) {
        vec4 light = texture2D(uLightingTexture, vTextureCoordinate);
        color.rgb = mix(color.rgb, max(color.rgb, light.rgb), light.a * uLightingIntensity);
    }
    if (uGrayscale) {
        color.rgb = vec3(dot(color.rgb, vec3(0.299, 0.587, 0.114)));
    }
    color.rgb = mix(color.rgb, uMixColor.rgb, uMixColor.a);
    gl_FragColor = vec4(color.rgb, color.a * uAlpha);
}
