// Rolling ball face (app/ball2/BallFaceShader): the ball's base texture (u_texture, the quad
// being drawn), a pattern wrapped round it as on a sphere and scrolled by the roll (u_texture_face),
// and an overlay drawn on top (u_texture_mask).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture_face;
uniform sampler2D u_texture_mask;
// size of the ball texture over the size of the pattern texture
uniform float u_xs;
uniform float u_ys;
// roll offset along the pattern, in pattern widths
uniform float u_off_x;
// the ball's rotation, so the pattern rolls along the direction of travel
uniform float u_sin_r;
uniform float u_cos_r;
// pattern scale across the sphere and strength of the rim shading
uniform float u_circle_a;
uniform float u_circle_b;

void main() {
    vec4 base = texture2D(u_texture, v_texCoords);
    // point on the disc, -1..1 from the centre
    vec2 p = v_texCoords * 2.0 - 1.0;
    float z = sqrt(max(1.0 - dot(p, p), 0.0));
    // into the ball's own frame
    vec2 q = vec2(p.x * u_cos_r + p.y * u_sin_r, p.y * u_cos_r - p.x * u_sin_r);
    // bend towards the rim as on a sphere
    vec2 s = q / (z + 1.0) * u_circle_a;
    vec2 uv = vec2(fract(s.x * u_xs * 0.5 + 0.5 + u_off_x), clamp(s.y * u_ys * 0.5 + 0.5, 0.0, 1.0));
    vec4 face = texture2D(u_texture_face, uv);
    vec4 mask = texture2D(u_texture_mask, v_texCoords);
    vec3 color = mix(base.rgb, face.rgb, face.a);
    color *= mix(1.0, 0.5 + 0.5 * z, u_circle_b);
    color = mix(color, mask.rgb, mask.a);
    gl_FragColor = v_color * vec4(color, base.a);
}
