package app.talvelio;

import app.ball2.BallActor;
import ui.SpriteFactory;
import widgets.ImageNode;

/**
 * One sprite per skin instance, given to every ball it applies to.
 */
public class WenhaoTalveLio implements BallActor.Initializer {
    ImageNode texture = SpriteFactory.createSprite("images/ball/z-wenhaoqiu.png");

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(this.texture);
    }
}
