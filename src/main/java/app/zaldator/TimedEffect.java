/*
 * Group that, while active and while the MarshScreen shader is compiled, draws its children
 * through that shader with a u_time uniform growing ten units per second of frame time.
 */
package app.zaldator;

import com.badlogic.gdx.graphics.g2d.Batch;
import app.marsh.MarshScreen;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

class TimedEffect extends Group {

    protected ShaderProgram uniform;
    float time = 0.0F;
    boolean active = false;

    public TimedEffect() {
        this.uniform = MarshScreen.getInstance().getShader();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (!this.active || !this.uniform.isCompiled()) {
            super.draw(batch, alpha);
            return;
        }
        ShaderProgram shader = batch.getShader();
        // Flushing first keeps sprites already batched on the previous shader, which is restored
        // once the children are drawn.
        batch.flush();
        this.uniform.bind();
        this.uniform.setUniformf("u_time", this.time);
        batch.setShader(this.uniform);
        super.draw(batch, alpha);
        batch.setShader(null);
        batch.setShader(shader);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        if (this.active) {
            // Frozen while inactive; a 0.016 s frame adds 0.16.
            this.time += deltaTime * 10.0f;
        }
    }

}
