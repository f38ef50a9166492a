package app.talvelio;

import app.ball2.BallActor;
import app.ball2.BallType;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Ball initializer for standard colored balls. It converts the color bits to an index and uses
 * that index to take matching face, pattern and frame paths from three arrays of six paths each.
 * The face painter then combines the three textures.
 */
public class TripleTalveLio implements BallActor.Initializer {
    /**
     * The three arrays are parallel: entry n of each belongs to color index n, so they must keep
     * the same length and order.
     */
    private static final String[] diPaths = {"images/ball/ball00-di.png", "images/ball/ball11-di.png", "images/ball/ball22-di.png", "images/ball/ball33-di.png", "images/ball/ball44-di.png", "images/ball/ball55-di.png"};
    private static final String[] huawenPaths = {"images/ball/huawen00.png", "images/ball/huawen11.png", "images/ball/huawen22.png", "images/ball/huawen33.png", "images/ball/huawen44.png", "images/ball/huawen55.png"};
    private static final String[] zhezhaoPaths = {"images/ball/ball00-zhezhao.png", "images/ball/ball11-zhezhao.png", "images/ball/ball22-zhezhao.png", "images/ball/ball33-zhezhao.png", "images/ball/ball44-zhezhao.png", "images/ball/ball55-zhezhao.png"};

    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        // Unlike OwlTalveLio and ZhizhuTalveLio, there is no range check here: the index must be 0
        // to 5, or the array lookup throws ArrayIndexOutOfBoundsException.
        int colorIndex = BallType.colorIndex(ballActor.getBallType().getColorBits());
        ballActor.setDrawType(BallActor.DrawType.UseBallFacePainter);
        TextureRegion facePic = ResourceLoader.loadLinearTexture(diPaths[colorIndex]);
        TextureRegion maskPic = ResourceLoader.loadLinearTexture(huawenPaths[colorIndex]);
        TextureRegion framePic = ResourceLoader.loadLinearTexture(zhezhaoPaths[colorIndex]);
        ballActor.setFacePic(facePic);
        ballActor.setMaskPic(maskPic);
        ballActor.setFramePic(framePic);
        BallActor.applyRepeatWrap(maskPic.getTexture());
        BallActor.applyLinearFilter(facePic.getTexture());
        BallActor.applyLinearFilter(framePic.getTexture());
    }
}
