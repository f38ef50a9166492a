/*
 * Ball initializer that loads the ezi animation, loops its track 1, and sets it as the ball's face
 * with the FramePic draw type.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import ui.SpriteFactory;

public class EziTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/sprite/ezi_ball.json");
        anim.setAnimationIndex(1, true);
        ballActor.setFaceActor(anim);
    }
}
