/*
 * Ball initializer that loads the shell animation at 60x60 and loops the track whose number is
 * held in kindThree as the ball's face.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import ui.SpriteFactory;

public class ShellTalveLio implements BallActor.Initializer {
    /**
     * These are public and not final, so changing kindThree changes the track that every later
     * call loops.
     */
    public static int kindZero = 0;
    public static int kindOne = 1;
    public static int kindTwo = 2;
    public static int kindThree = 3;
    public static int kindFour = 4;

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/shell/Beike_ball.json");
        anim.setSize(60.0f, 60.0f);
        anim.setAnimationIndex(kindThree, true);
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(anim);
    }
}
