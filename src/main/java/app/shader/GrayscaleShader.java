/*
 * Supplies one grey ShaderProgram that every caller shares, compiled the first time get() is
 * called. The vertex stage passes colour and texture coordinates through in the same way as
 * SpriteBatch's default shader. The fragment stage tints the texel with the vertex colour,
 * replaces RGB with a weighted luma sum and keeps alpha. get() must first run on the thread that
 * owns the GL context. The program is never disposed here.
 */
package app.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Holds the shared grey shader that disabled buttons and grey labels switch the batch to while
 * they draw. It keeps the SpriteBatch attribute names, so it can replace the batch's default
 * shader for a few draws and be swapped back afterwards.
 */
public class GrayscaleShader {
    /**
     * Attribute names come from the ShaderProgram constants, and the texture coordinate gets the
     * suffix 0, which is the naming SpriteBatch's mesh uses. With other names the batch's vertex
     * data would not reach this shader.
     */
    private static final String VERTEX = ""
            + "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "    v_color.a = v_color.a * (255.0/254.0);\n"
            + "    v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "    gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "}\n";

    /**
     * The luma weights are the Rec. 601 ones and sum to 1. A pure red texel (1,0,0) becomes grey
     * 0.299, and white stays at 1.0.
     */
    private static final String FRAGMENT = ""
            + "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(gray, gray, gray, c.a);\n"
            + "}\n";

    private static ShaderProgram shader;

    /**
     * Compiles the shader on first use (a GL context must exist by then) and returns the same
     * program afterwards.
     */
    public static ShaderProgram get() {
        // The field stays null until a compile succeeds. A failed compile throws before the
        // assignment, so the next call compiles again.
        if (shader == null) {
            ShaderProgram program = new ShaderProgram(VERTEX, FRAGMENT);
            if (!program.isCompiled()) {
                throw new IllegalStateException("grey shader: " + program.getLog());
            }
            shader = program;
        }
        return shader;
    }
}
