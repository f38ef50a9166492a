package app.talvelio;

import actions.ActionHelper;
import app.ball2.BallActor;
import app.toolkit.ImageFactory;
import game.core.ResourceLoader;
import scene.Widget;
import texture.TextureData;

/**
 * Layered skin whose pattern is a separate image spinning on top of the face.
 */
public class HuanseTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        Widget image = ImageFactory.createImageFromPath("images/ball/huanse-huawen.png");
        ballActor.setDrawType(BallActor.DrawType.MultLayerFramePic);
        TextureData facePic = ResourceLoader.loadLinearTexture("images/ball/huanse-di.png");
        TextureData framePic = ResourceLoader.loadLinearTexture("images/ball/huanse-zezao.png");
        ballActor.setFacePic(facePic);
        ballActor.setFaceActor(image);
        ballActor.setFramePic(framePic);
        // One full turn every 2 seconds, repeated with no end.
        image.addAction(ActionHelper.forever(ActionHelper.rotateBy(-360.0f, 2.0f)));
        BallActor.applyLinearFilter(facePic.getFilter());
        BallActor.applyLinearFilter(framePic.getFilter());
    }
}
