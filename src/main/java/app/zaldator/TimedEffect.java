package app.zaldator;

import app.graphics.Batch;
import app.marsh.MarshScreen;
import app.render.Shader;
import app.scene.Container;

class TimedEffect extends Container {

    protected Shader uniform;
    float time = 0.0F;
    boolean active = false;

    public TimedEffect() {
        this.uniform = MarshScreen.getInstance().getShader();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (!this.active || !this.uniform.isReady()) {
            super.draw(batch, alpha);
            return;
        }
        Shader shader = batch.getShader();
        this.uniform.begin();
        this.uniform.setUniform("u_time", this.time);
        batch.setShader(this.uniform);
        super.draw(batch, alpha);
        batch.setShader(null);
        batch.setShader(shader);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        if (this.active) {
            this.time += deltaTime * 10.0f;
        }
    }

}
