/*
 * Ball initializer that gives each of the four color indices its own skin of a 60x60 owl
 * animation, looping track 1 as the face.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import app.ball2.BallType;
import ui.SpriteFactory;

public class OwlTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        int colorIndex = BallType.colorIndex(ballActor.getBallType().getColorBits());
        // Only color indices 0 to 3 have a skin; any other index returns before the ball is
        // changed.
        if (colorIndex < 0 || colorIndex >= 4) {
            return;
        }
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/owl/maotouy_ball.json");
        // Skins are numbered from 1, so index 0 maps to skin 1 and index 3 maps to skin 4.
        anim.setSkin(colorIndex + 1);
        anim.setSize(60.0f, 60.0f);
        anim.setAnimationIndex(1, true);
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(anim);
    }
}
