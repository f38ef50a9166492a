/*
 * Ball initializer that gives the ball a 60x60 cat animation as its face and picks the animation
 * track from the ball type's color bits.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import ui.SpriteFactory;

public class CatTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        int bitFlags = ballActor.getBallType().getColorBits();
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/cat/cat_ball.json");
        anim.setSize(60.0f, 60.0f);
        // Color bits -1 select track 1 and color bits 1 select track 3; any other value leaves the
        // animation on its default track.
        if (bitFlags == -1) {
            anim.setAnimationIndex(1, true);
        } else if (bitFlags == 1) {
            anim.setAnimationIndex(3, true);
        }
        ballActor.setFaceActor(anim);
    }
}
