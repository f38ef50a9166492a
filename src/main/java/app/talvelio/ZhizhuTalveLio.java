/*
 * Ball initializer that animates the face with two frames chosen by color index, for indices 0 to
 * 3 only. It uses FramePic drawing.
 */
package app.talvelio;

import app.ball2.BallActor;
import app.ball2.BallType;
import app.toolkit.AnimationActor;
import app.toolkit.DelayedFrameAnimation;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ZhizhuTalveLio implements BallActor.Initializer {
    /**
     * One row per color index 0 to 3, each holding its two frame paths in the order passed to the
     * animation.
     */
    static final String[][] zhizhuPaths = {new String[]{"images/game/old/zhizhu-hong1.png", "images/game/old/zhizhu-hong2.png"}, new String[]{"images/game/old/zhizhu-lan1.png", "images/game/old/zhizhu-lan2.png"}, new String[]{"images/game/old/zhizhu-huang1.png", "images/game/old/zhizhu-huang2.png"}, new String[]{"images/game/old/zhizhu-zi1.png", "images/game/old/zhizhu-zi2.png"}};

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        int colorIndex = BallType.colorIndex(ballActor.getBallType().getColorBits());
        // Any index outside 0..3 returns before the ball is touched, so its draw type and face
        // stay as they were.
        if (colorIndex < 0 || colorIndex >= 4) {
            return;
        }
        TextureRegion firstFrame = ResourceLoader.loadLinearTexture(zhizhuPaths[colorIndex][0]);
        TextureRegion secondFrame = ResourceLoader.loadLinearTexture(zhizhuPaths[colorIndex][1]);
        DelayedFrameAnimation delayedFrameAnimation = new DelayedFrameAnimation(firstFrame, secondFrame);
        // Both frames are given the same delay of 0.1.
        delayedFrameAnimation.setFrameDelays(0.1f, 0.1f);
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(new AnimationActor(delayedFrameAnimation));
    }
}
