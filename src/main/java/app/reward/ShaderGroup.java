/*
 * Draws its children normally unless useShader is set, which is false by default. When it is set,
 * the batch is flushed and switched to its default shader, the children are drawn, and the batch
 * is flushed again before the previous shader is restored. Flushing at each switch makes sprites
 * already queued keep the shader they were queued under.
 */
package app.reward;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ShaderGroup extends Group {
    protected boolean useShader = false;

    @Override
    public void draw(Batch parentBatch, float parentAlpha) {
        if(!useShader){
            super.draw(parentBatch, parentAlpha);
            return;
        }
        ShaderProgram prevShader = parentBatch.getShader();

        parentBatch.flush();
        // Passing null to setShader makes the batch fall back to its default shader.
        parentBatch.setShader(null);
        super.draw(parentBatch, parentAlpha);
        // This flush sends the children's sprites with the default shader before the previous
        // shader is put back.
        parentBatch.flush();
        parentBatch.setShader(prevShader);
    }

    public void setUseShader(boolean useShader) {
        this.useShader = useShader;
    }
}
