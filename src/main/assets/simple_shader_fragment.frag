// The ECG trace: color at the baseline (bounds.y), fading to colorEnd over bounds.w (the height
// above the baseline).
#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 color;
uniform vec4 colorEnd;
uniform vec4 bounds;
varying vec2 v_position;

void main() {
    float t = clamp(abs(v_position.y - bounds.y) / max(bounds.w, 1.0), 0.0, 1.0);
    gl_FragColor = mix(color, colorEnd, t);
}
