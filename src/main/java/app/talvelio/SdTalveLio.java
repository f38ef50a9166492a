/*
 * Ball initializer that builds a frame animation from the four sd-zt images in array order and
 * uses it as the ball's face with FramePic drawing.
 */
package app.talvelio;

import app.ball2.BallActor;
import app.toolkit.AnimationActor;
import app.toolkit.FrameAnimation;

public class SdTalveLio implements BallActor.Initializer {
    final static String[] ztPaths = {"images/ball/sd-zt1.png", "images/ball/sd-zt2.png", "images/ball/sd-zt3.png", "images/ball/sd-zt4.png"};

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        // A new AnimationActor is made on each call, so each ball animates on its own.
        AnimationActor animationActor = new AnimationActor(FrameAnimation.fromNames(ztPaths));
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(animationActor);
    }
}
