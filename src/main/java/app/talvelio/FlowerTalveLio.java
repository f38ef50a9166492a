/*
 * Ball initializer that loads the flower animation, picks its skin from the ball's color bits,
 * sizes it to 60x60 and uses it as the face.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import ui.SpriteFactory;

public class FlowerTalveLio implements BallActor.Initializer {
    // maps the ball's bit flags to a skin of the flower animation
    private int frameIndexFor(int i) {
        // Bits map as 2 → 1, 4 → 5, 8 → 4 and 16 → 2; any other value, including 0 or combined
        // bits such as 6, falls back to skin 3.
        if (i != 2) {
            if (i != 4) {
                return i != 8 ? i != 16 ? 3 : 2 : 4;
            }
            return 5;
        }
        return 1;
    }

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        int bitFlags = ballActor.getBallType().getColorBits();
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/flower/flower_ball.json");
        anim.setSkin(frameIndexFor(bitFlags));
        anim.setSize(60.0f, 60.0f);
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(anim);
    }
}
