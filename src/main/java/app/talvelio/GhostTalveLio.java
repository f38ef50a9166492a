/*
 * Ball initializer that loads the ghost animation at 60x60, loops track 1 and installs it as the
 * ball's face with FramePic drawing.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import ui.SpriteFactory;

public class GhostTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/ghost/fuyou_ball.json");
        anim.setSize(60.0f, 60.0f);
        anim.setAnimationIndex(1, true);
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(anim);
    }
}
