/*
 * Ball initializer that layers a face texture and a frame texture with an image actor between
 * them, drawn as MultLayerFramePic, and keeps that image spinning.
 */
package app.talvelio;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ball2.BallActor;
import app.toolkit.ImageFactory;
import game.core.ResourceLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class HuanseTalveLio implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        Actor image = ImageFactory.createImageFromPath("images/ball/huanse-huawen.png");
        ballActor.setDrawType(BallActor.DrawType.MultLayerFramePic);
        TextureRegion facePic = ResourceLoader.loadLinearTexture("images/ball/huanse-di.png");
        TextureRegion framePic = ResourceLoader.loadLinearTexture("images/ball/huanse-zezao.png");
        ballActor.setFacePic(facePic);
        ballActor.setFaceActor(image);
        ballActor.setFramePic(framePic);
        // Rotates by -360 degrees over 2 seconds and repeats forever, so the pattern makes one
        // full turn in the negative direction every two seconds.
        image.addAction(Actions.forever(Actions.rotateBy(-360.0f, 2.0f)));
        BallActor.applyLinearFilter(facePic.getTexture());
        BallActor.applyLinearFilter(framePic.getTexture());
    }
}
