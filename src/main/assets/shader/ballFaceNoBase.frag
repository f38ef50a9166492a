// Same as ballFace.frag for balls whose base is already drawn: only the rolling pattern
// (u_texture_face) and the overlay (u_texture_mask) are output, inside the shape of the
// ball's base texture (u_texture).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture_face;
uniform sampler2D u_texture_mask;
uniform float u_xs;
uniform float u_ys;
uniform float u_off_x;
uniform float u_sin_r;
uniform float u_cos_r;
uniform float u_circle_a;
uniform float u_circle_b;

void main() {
    float shape = texture2D(u_texture, v_texCoords).a;
    vec2 p = v_texCoords * 2.0 - 1.0;
    float z = sqrt(max(1.0 - dot(p, p), 0.0));
    vec2 q = vec2(p.x * u_cos_r + p.y * u_sin_r, p.y * u_cos_r - p.x * u_sin_r);
    vec2 s = q / (z + 1.0) * u_circle_a;
    vec2 uv = vec2(fract(s.x * u_xs * 0.5 + 0.5 + u_off_x), clamp(s.y * u_ys * 0.5 + 0.5, 0.0, 1.0));
    vec4 face = texture2D(u_texture_face, uv);
    vec4 mask = texture2D(u_texture_mask, v_texCoords);
    vec3 color = face.rgb * mix(1.0, 0.5 + 0.5 * z, u_circle_b);
    color = mix(color, mask.rgb, mask.a);
    float alpha = max(face.a, mask.a) * shape;
    gl_FragColor = v_color * vec4(color, alpha);
}
