package app.talvelio;

import app.ball2.BallActor;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Ball initializer that shows a fixed sprite as the ball's face, using the FramePic draw type.
 */
public class WenhaoTalveLio implements BallActor.Initializer {
    /**
     * Created once per initializer instance, so every ball set up by the same instance gets this
     * same Image actor.
     */
    Image texture = SpriteFactory.createSprite("images/ball/z-wenhaoqiu.png");

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(this.texture);
    }
}
