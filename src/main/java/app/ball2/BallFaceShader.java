/*
 * Holds two shader programs and a lazily created SpriteBatch for each. It draws a ball face by
 * ending the caller's batch, drawing one quad through the chosen shader, and beginning the
 * caller's batch again. The static drawFace and drawFaceNoBase calls reach one shared instance,
 * which getInstance looks up in TextureCache or creates and registers there. Both paths share
 * renderWithShader and differ only in the program and batch they use. The caller's batch must be
 * between begin and end when either draw call is made, and it is left begun afterwards.
 */
package app.ball2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.resources.TextureCache;
import app.log.DebugLog;

import com.badlogic.gdx.utils.Disposable;

public class BallFaceShader implements Disposable {

    com.badlogic.gdx.graphics.glutils.ShaderProgram faceShader;
    com.badlogic.gdx.graphics.glutils.ShaderProgram faceNoBaseShader = null;

    /**
     * Both programs share a vertex shader; a failed compile is only logged, and the uncompiled
     * program is still kept.
     */
    private BallFaceShader() {
        faceShader = new com.badlogic.gdx.graphics.glutils.ShaderProgram(
                TextureCache.getFile("shader/baseVertex.vert"),
                TextureCache.getFile("shader/ballFace.frag"));
        if (!faceShader.isCompiled()) {
            DebugLog.print(faceShader.getLog());
        }
        if (faceNoBaseShader == null) {
            faceNoBaseShader = new com.badlogic.gdx.graphics.glutils.ShaderProgram(
                    TextureCache.getFile("shader/baseVertex.vert"),
                    TextureCache.getFile("shader/ballFaceNoBase.frag"));
            if (!faceNoBaseShader.isCompiled()) {
                DebugLog.print(faceNoBaseShader.getLog());
            }
        }
    }

    /**
     * Static entry point used by BallActor. BallActor passes its face, mask and frame textures as
     * u_ball, u_texture_face and u_texture_mask, its angle as u_off_x, and its rotation as angle.
     */
    public static void drawFace(
            com.badlogic.gdx.graphics.g2d.Batch batch,
            com.badlogic.gdx.graphics.Color u_texture,
            com.badlogic.gdx.graphics.Texture u_ball,
            com.badlogic.gdx.graphics.Texture u_texture_face,
            com.badlogic.gdx.graphics.Texture u_texture_mask,
            float u_off_x,
            float angle,
            float u_circle_a,
            float u_circle_b,
            Actor ballActor) {
        BallFaceShader ballFaceShader = getInstance();
        ballFaceShader.renderFace(batch, u_texture, u_ball, u_texture_face, u_texture_mask, u_off_x, angle, u_circle_a, u_circle_b, ballActor);
    }

    /**
     * Same as drawFace but uses the program built from ballFaceNoBase.frag and its own batch.
     */
    public static void drawFaceNoBase(
            com.badlogic.gdx.graphics.g2d.Batch batch,
            com.badlogic.gdx.graphics.Color u_texture,
            com.badlogic.gdx.graphics.Texture u_ball,
            com.badlogic.gdx.graphics.Texture u_texture_face,
            com.badlogic.gdx.graphics.Texture u_texture_mask,
            float u_off_x,
            float angle,
            float u_circle_a,
            float u_circle_b,
            Actor ballActor) {
        BallFaceShader ballFaceShader = getInstance();
        ballFaceShader.renderFaceNoBase(batch, u_texture, u_ball, u_texture_face, u_texture_mask, u_off_x, angle, u_circle_a, u_circle_b, ballActor);
    }

    public static com.badlogic.gdx.graphics.glutils.ShaderProgram getNoBaseShader() {
        BallFaceShader ballFaceShader = getInstance();
        return ballFaceShader.faceNoBaseShader;
    }

    public static com.badlogic.gdx.graphics.glutils.ShaderProgram getFaceShader() {
        BallFaceShader ballFaceShader = getInstance();
        return ballFaceShader.faceShader;
    }

    static private BallFaceShader instance = null;

    /**
     * Reuses an instance already registered in TextureCache before constructing one, and registers
     * a new one so the cache holds the same object as the static field.
     */
    private static BallFaceShader getInstance() {
        if (instance == null) {
            instance = (BallFaceShader) TextureCache.getHandle(BallFaceShader.class);
            if (instance == null) {
                instance = new BallFaceShader();
                TextureCache.register(BallFaceShader.class, instance);
            }
        }
        return instance;
    }

    private void renderWithShader(com.badlogic.gdx.graphics.g2d.Batch batch, com.badlogic.gdx.graphics.Color u_texture, com.badlogic.gdx.graphics.Texture u_ball, com.badlogic.gdx.graphics.Texture u_texture_face, com.badlogic.gdx.graphics.Texture u_texture_mask, float u_off_x, float angle, float u_circle_a, float u_circle_b, Actor ballActor, com.badlogic.gdx.graphics.g2d.SpriteBatch frameBuffer, com.badlogic.gdx.graphics.glutils.ShaderProgram shader) {
        // Projection and transform are copied from the caller's batch so the quad lands where the
        // caller's own draws would.
        frameBuffer.setColor(u_texture);
        frameBuffer.setProjectionMatrix(batch.getProjectionMatrix());
        frameBuffer.setTransformMatrix(batch.getTransformMatrix());
        frameBuffer.begin();

        // Ratio of the drawn texture to the one bound on unit 1: a 256-pixel u_ball over a
        // 128-pixel u_texture_face gives 2. Uniforms are set after begin because SpriteBatch binds
        // its shader in begin.
        float u_xs = (float) u_ball.getWidth() / u_texture_face.getWidth();
        shader.setUniformf("u_xs", u_xs);
        float u_ys = (float) u_ball.getHeight() / u_texture_face.getHeight();
        shader.setUniformf("u_ys", u_ys);
        shader.setUniformf("u_off_x", u_off_x);
        // angle is in degrees, and the shader gets only its sine and cosine; for example, 90 gives
        // 1 and about 0.
        shader.setUniformf("u_sin_r", (float) Math.sin(Math.toRadians(angle)));
        shader.setUniformf("u_cos_r", (float) Math.cos(Math.toRadians(angle)));

        shader.setUniformf("u_circle_a", u_circle_a);
        shader.setUniformf("u_circle_b", u_circle_b);

        int textureAliasCount = 1;

        // u_texture_face goes to unit 1 and u_texture_mask to unit 2, matching the sampler indices
        // set just below.
        u_texture_face.bind(textureAliasCount++);
        u_texture_mask.bind(textureAliasCount++);

        shader.setUniformi("u_texture_face", 1);
        shader.setUniformi("u_texture_mask", 2);

        // Binding unit 0 last leaves it as the active unit, which SpriteBatch uses for the texture
        // it draws.
        u_ball.bind(0);

        // The quad is drawn unrotated, with the source rectangle starting at the bottom row with
        // negative height and flipY set. Rotation reaches the shader only through u_sin_r and
        // u_cos_r.
        frameBuffer.draw(u_ball,
                ballActor.getX(), ballActor.getY(),
                ballActor.getOriginX(), ballActor.getOriginY(),
                ballActor.getWidth(), ballActor.getHeight(),
                ballActor.getScaleX(), ballActor.getScaleY(),
                0f,
                0, u_ball.getHeight(), u_ball.getWidth(), -u_ball.getHeight(),
                false, true);
        frameBuffer.end();

        // Restarts the caller's batch, which renderFace or renderFaceNoBase ended, so the caller
        // can keep drawing.
        batch.begin();
    }

    public void renderFace(com.badlogic.gdx.graphics.g2d.Batch batch, com.badlogic.gdx.graphics.Color u_texture, com.badlogic.gdx.graphics.Texture u_ball, com.badlogic.gdx.graphics.Texture u_texture_face, com.badlogic.gdx.graphics.Texture u_texture_mask, float u_off_x, float angle, float u_circle_a, float u_circle_b, Actor ballActor) {

        // Ending flushes the caller's pending draws before this batch draws. Calling this outside
        // begin and end makes batch.end throw.
        batch.end();

        // Created on first use. Blend function and colour are copied from the first caller's batch
        // only, so later changes to the caller's blending are not picked up.
        if (faceBuffer == null) {
            faceBuffer = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
            faceBuffer.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
            faceBuffer.setColor(batch.getColor());
            faceBuffer.setShader(getFaceShader());
        }

        renderWithShader(batch, u_texture, u_ball, u_texture_face, u_texture_mask, u_off_x, angle, u_circle_a, u_circle_b, ballActor, faceBuffer, faceShader);
    }

    public void renderFaceNoBase(com.badlogic.gdx.graphics.g2d.Batch batch, com.badlogic.gdx.graphics.Color u_texture, com.badlogic.gdx.graphics.Texture u_ball, com.badlogic.gdx.graphics.Texture u_texture_face, com.badlogic.gdx.graphics.Texture u_texture_mask, float u_off_x, float angle, float u_circle_a, float u_circle_b, Actor ballActor) {

        batch.end();

        if (faceNoBaseBuffer == null) {
            faceNoBaseBuffer = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
            faceNoBaseBuffer.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
            faceNoBaseBuffer.setColor(batch.getColor());
            faceNoBaseBuffer.setShader(getNoBaseShader());
        }

        renderWithShader(batch, u_texture, u_ball, u_texture_face, u_texture_mask, u_off_x, angle, u_circle_a, u_circle_b, ballActor, faceNoBaseBuffer, faceNoBaseShader);
    }

    com.badlogic.gdx.graphics.g2d.SpriteBatch faceBuffer = null;
    com.badlogic.gdx.graphics.g2d.SpriteBatch faceNoBaseBuffer = null;

    @Override
    public void dispose() {
        if (faceShader != null) {
            faceShader.dispose();
            faceShader = null;
        }
        if (faceBuffer != null) {
            faceBuffer.dispose();
            faceBuffer = null;
        }
        if(faceNoBaseShader != null){
            faceNoBaseShader.dispose();
            faceNoBaseShader = null;
        }
        if(faceNoBaseBuffer != null){
            faceNoBaseBuffer.dispose();
            faceNoBaseBuffer = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
