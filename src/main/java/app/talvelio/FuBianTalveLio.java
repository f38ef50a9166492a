/*
 * Ball initializer that builds a layered ball from three textures (a face, a pattern mask and a
 * frame) and draws them with the ball-face painter.
 */
package app.talvelio;

import app.ball2.BallActor;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FuBianTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.UseBallFacePainter);
        TextureRegion facePic = ResourceLoader.loadLinearTexture("images/ball/z-bianfu-di.png");
        TextureRegion maskPic = ResourceLoader.loadLinearTexture("images/ball/z-bianfu-huawen.png");
        TextureRegion framePic = ResourceLoader.loadLinearTexture("images/ball/zz-bianfu-zezao.png");
        ballActor.setFacePic(facePic);
        ballActor.setMaskPic(maskPic);
        ballActor.setFramePic(framePic);
        // Only the mask goes to applyRepeatWrap; the face and frame go to applyLinearFilter, and
        // all of this runs after the three setters.
        BallActor.applyRepeatWrap(maskPic.getTexture());
        BallActor.applyLinearFilter(facePic.getTexture());
        BallActor.applyLinearFilter(framePic.getTexture());
    }
}
