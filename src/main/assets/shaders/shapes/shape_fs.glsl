precision mediump float;

uniform vec4 uStrokeColor;

void main() {
    gl_FragColor = uStrokeColor;
}
