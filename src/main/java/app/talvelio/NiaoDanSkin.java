/*
 * Ball initializer for bird-egg balls. Color bits 2 give a plain painted face; any other value
 * gives a different face texture with a shrunken target sprite on top and adjusted face and shade
 * scales. Only bits 1 or 2 also get a mask from niaodanPaths and a shared transparent frame. The
 * frame is built once into the static cachedMask and registered with ResourceLoader.
 */
package app.talvelio;

import app.ball2.BallActor;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import ui.SpriteFactory;

public class NiaoDanSkin implements BallActor.Initializer {
    /**
     * Indexed by color bits minus one: bits 1 pick the first path and bits 2 pick the second.
     */
    final static String[] niaodanPaths = {"images/ball/z-niaodan1-zhezhao3.png", "images/ball/z-niaodan1-huawen.png"};
    static TextureRegion cachedMask;

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        int bitFlags = ballActor.getBallType().getColorBits();
        Actor sprite = SpriteFactory.createSprite("images/ui/game/target/task-4.png");
        if (bitFlags == 2) {
            ballActor.setDrawType(BallActor.DrawType.UseBallFacePainter);
            ballActor.setFacePic(ResourceLoader.loadLinearTexture("images/ball/z-niaodan1-di.png"));
        } else {
            ballActor.setDrawType(BallActor.DrawType.UseBallFacePainterMaskWithFramePic);
            ballActor.setFacePic(ResourceLoader.loadLinearTexture("images/ball/z-niaodan1-didi.png"));
            ballActor.setFaceActor(sprite);
            // Shrinks the sprite to 40% of its size, so 100x100 becomes 40x40.
            sprite.setSize(sprite.getWidth() * 0.4f, sprite.getHeight() * 0.4f);
            ballActor.setFaceScale(0.6f);
            ballActor.setShadeScale(0.5f);
        }
        // For bits outside 1..2 the method stops here, leaving the ball with no mask and no frame.
        if (bitFlags < 1 || bitFlags > niaodanPaths.length) {
            return;
        }
        TextureRegion maskPic = ResourceLoader.loadLinearTexture(niaodanPaths[bitFlags - 1]);
        ballActor.setMaskPic(maskPic);
        // Static, so the first qualifying call creates the texture and every later call reuses the
        // same region.
        if (cachedMask == null) {
            // fully transparent frame, built once and shared by all bird-egg balls
            Pixmap bitmap = new Pixmap(64, 64, Pixmap.Format.RGBA4444);
            bitmap.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            bitmap.setBlending(Pixmap.Blending.None);
            bitmap.fill();
            Texture filter = new Texture(bitmap);
            // The Pixmap is needed only to fill the pixels, so it is disposed once the Texture has
            // been made from it.
            bitmap.dispose();
            ResourceLoader.addListener("BIRD_EMPTY_MASK", filter);
            cachedMask = new TextureRegion(filter);
        }
        ballActor.setFramePic(cachedMask);
        BallActor.applyRepeatWrap(maskPic.getTexture());
    }
}
