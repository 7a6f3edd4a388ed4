// The ECG trace: positions in the trace's own space, placed by model and projection.
attribute vec4 a_position;
uniform mat4 projection;
uniform mat4 model;
varying vec2 v_position;

void main() {
    v_position = a_position.xy;
    gl_Position = projection * model * a_position;
}
