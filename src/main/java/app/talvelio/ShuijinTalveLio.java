/*
 * Ball initializer that builds a painted ball from face, pattern mask and frame textures, with the
 * face scale set to 0.6 and the shade scale to 0.5.
 */
package app.talvelio;

import app.ball2.BallActor;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ShuijinTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        ballActor.setDrawType(BallActor.DrawType.UseBallFacePainter);
        TextureRegion facePic = ResourceLoader.loadLinearTexture("images/ball/ball00-di.png");
        TextureRegion maskPic = ResourceLoader.loadLinearTexture("images/ball/z-shuijinshitou-huawen.png");
        TextureRegion framePic = ResourceLoader.loadLinearTexture("images/ball/z-shuijinshitou-zezhao.png");
        ballActor.setFacePic(facePic);
        ballActor.setMaskPic(maskPic);
        ballActor.setFramePic(framePic);
        ballActor.setFaceScale(0.6f);
        ballActor.setShadeScale(0.5f);
        // The mask goes to applyRepeatWrap while the face and frame go to applyLinearFilter, and
        // this happens only after all setters have run.
        BallActor.applyRepeatWrap(maskPic.getTexture());
        BallActor.applyLinearFilter(facePic.getTexture());
        BallActor.applyLinearFilter(framePic.getTexture());
    }
}
