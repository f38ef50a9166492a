/*
 * Ball initializer for mixed-color balls: a shared face and frame, plus a pattern mask chosen from
 * the ball's combined color bits, all drawn by the ball-face painter.
 */
package app.talvelio;

import app.ball2.BallActor;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SanseTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.UseBallFacePainter);
        TextureRegion facePic = ResourceLoader.loadLinearTexture("images/ball/z-niaodan1-didi.png");
        TextureRegion framePic = ResourceLoader.loadLinearTexture("images/ball/sanse-zhezhao.png");
        ballActor.setFacePic(facePic);
        ballActor.setFramePic(framePic);
        int bitFlags = ballActor.getBallType().getColorBits();
        // pattern depends on the color combination; other combinations have none
        TextureRegion maskPic = bitFlags != 3 ? bitFlags != 5 ? bitFlags != 6 ? bitFlags != 7 ? null : ResourceLoader.loadLinearTexture("images/ball/sanse-huawen1.png") : ResourceLoader.loadLinearTexture("images/ball/sanse-huawen2.png") : ResourceLoader.loadLinearTexture("images/ball/sanse-huawen4.png") : ResourceLoader.loadLinearTexture("images/ball/sanse-huawen3.png");
        // The mapping is 3 → huawen3, 5 → huawen4, 6 → huawen2 and 7 → huawen1; for any other
        // value no mask is set and nothing is repeat-wrapped.
        if (maskPic != null) {
            ballActor.setMaskPic(maskPic);
            BallActor.applyRepeatWrap(maskPic.getTexture());
        }
        // The face and frame are filtered whether or not a mask was found.
        BallActor.applyLinearFilter(facePic.getTexture());
        BallActor.applyLinearFilter(framePic.getTexture());
    }
}
