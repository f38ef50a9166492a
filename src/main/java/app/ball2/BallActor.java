/*
 * Renders one ball as a 60×60 scene2d group: a centred drop shadow first, then a face chosen by
 * drawType, drawn from textures, from a face actor, or through the shader in BallFaceShader. The
 * textures, face actor, scales and draw type are not chosen here. reset() clears them and hands
 * the actor to the Initializer registered for the ball's BallType, which fills them in through the
 * setters. Rotation is read from the RollBall data rather than from the actor. A face actor with
 * no parent is advanced and drawn by this actor itself.
 */
package app.ball2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.talvelio.CaoTalveLio;
import app.talvelio.CatTalveLio;
import app.talvelio.EziTalveLio;
import app.talvelio.FlowerTalveLio;
import app.talvelio.FuBianTalveLio;
import app.talvelio.GhostTalveLio;
import app.talvelio.HuanseTalveLio;
import app.talvelio.NiaoDanSkin;
import app.talvelio.OwlTalveLio;
import app.talvelio.Pet6Skill;
import app.talvelio.Pet7Skill;
import app.talvelio.SanseTalveLio;
import app.talvelio.SdTalveLio;
import app.talvelio.ShandianSkill;
import app.talvelio.ShellTalveLio;
import app.talvelio.ShuijinTalveLio;
import app.talvelio.TripleTalveLio;
import app.talvelio.WenhaoTalveLio;
import app.talvelio.ZhizhuTalveLio;
import app.resources.TextureCache;
import app.toolkit.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class BallActor extends Group {

    /**
     * Callback that configures a freshly reset actor; reset() calls applyTo once with this actor
     * after clearing its visuals.
     */
    public interface Initializer {
        void applyTo(BallActor actor);
    }

    /**
     * Selects the branch in draw: OnlyChildren draws just the group's children, the two painter
     * types go through BallFaceShader, and MultLayerFramePic stacks face, face actor and frame.
     * FramePic falls to the default branch, which draws only the face actor.
     */
    public enum DrawType {
        OnlyChildren, FramePic,
        MultLayerFramePic,UseBallFacePainter,UseBallFacePainterMaskWithFramePic;
    }

    /**
     * Shadow texture fetched per actor from the shared TextureCache and drawn under every face
     * except in OnlyChildren mode.
     */
    final com.badlogic.gdx.graphics.g2d.TextureRegion shadowPic = TextureCache.getInstance().getTexture("images/ball/touying.png");
    DrawType drawType;
    app.game.prop.RollBall ballData;
    Actor faceActor;
    /**
     * faceScale and shadeScale reach the shader as u_circle_a and u_circle_b; reset() restores
     * them to 1 and 0.5.
     */
    float faceScale = 1f,
            shadeScale = 0.5f;
    com.badlogic.gdx.graphics.g2d.TextureRegion facePic, maskPic, framePic;
    /**
     * Sent to the shader as u_off_x; reset() leaves it untouched.
     */
    private float angle = 0;

    public void setFaceScale(float faceScale) {
        this.faceScale = faceScale;
    }

    public void setShadeScale(float shadeScale) {
        this.shadeScale = shadeScale;
    }

    public void setFramePic(com.badlogic.gdx.graphics.g2d.TextureRegion framePic) {
        this.framePic = framePic;
    }

    public void setMaskPic(com.badlogic.gdx.graphics.g2d.TextureRegion maskPic) {
        this.maskPic = maskPic;
    }

    /**
     * Origin 1 is the centre alignment, so scaling pivots about the middle of the 60×60 box. angle
     * is zeroed after reset(), so any angle an initializer sets during construction is
     * overwritten.
     */
    public BallActor(app.game.prop.RollBall ballData) {
        this.ballData = ballData;
        setSize(60, 60);
        setOrigin(1);
        reset();
        angle = 0;
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }

    public void setFaceActor(Actor actor) {
        faceActor = actor;
    }

    public void setAngle(float f) {
        this.angle = f;
    }

    /**
     * Switches a texture to linear min and mag filtering unless its min filter is already linear.
     * Only the min filter is checked, and a null texture is ignored.
     */
    public static void applyLinearFilter(com.badlogic.gdx.graphics.Texture filter){
        if (filter == null) {
            return;
        }
        com.badlogic.gdx.graphics.Texture.TextureFilter filterMode = filter.getMinFilter();
        if(filterMode != com.badlogic.gdx.graphics.Texture.TextureFilter.Linear)
            filter.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
    }

    /**
     * Sets repeat wrapping on both axes unless the U wrap is already Repeat. The V wrap is not
     * checked, and null is ignored.
     */
    public static void applyRepeatWrap(com.badlogic.gdx.graphics.Texture filter){
        if (filter == null) {
            return;
        }
        com.badlogic.gdx.graphics.Texture.TextureWrap wrapMode=filter.getUWrap();
        if(wrapMode!= com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat)
            filter.setWrap(com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat, com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat);
    }

    /**
     * Initializer per ball type, filled once in the static block; BallType.None has no entry, so
     * reset() leaves such a ball with no face set.
     */
    private final static Map<BallType, Initializer> painterByType = new HashMap<>();

    static {
        painterByType.put(BallType.BaseColor, new TripleTalveLio());
        painterByType.put(BallType.Bat, new FuBianTalveLio());
        painterByType.put(BallType.BirdEgg, new NiaoDanSkin());
        painterByType.put(BallType.BlueStone, new ShuijinTalveLio());
        painterByType.put(BallType.CatBesom, new CatTalveLio());
        painterByType.put(BallType.Ghost, new GhostTalveLio());
        painterByType.put(BallType.Cobweb, new HuanseTalveLio());
        painterByType.put(BallType.Owl, new OwlTalveLio());
        painterByType.put(BallType.Flower, new FlowerTalveLio());
        painterByType.put(BallType.Shell, new ShellTalveLio());
        painterByType.put(BallType.Sprite, new EziTalveLio());
        painterByType.put(BallType.Lightning, new SdTalveLio());
        painterByType.put(BallType.ThreeColor, new SanseTalveLio());
        painterByType.put(BallType.Spider, new ZhizhuTalveLio());
        painterByType.put(BallType.Question, new WenhaoTalveLio());
        painterByType.put(BallType.GRASS, new CaoTalveLio());
        painterByType.put(BallType.Pet4Ball, new ShandianSkill());
        painterByType.put(BallType.Pet6Ball, new Pet6Skill());
        painterByType.put(BallType.Pet7Ball, new Pet7Skill());
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // Copy of the batch tint taken before anything changes, restored at the end so the ball's
        // colour does not carry into later draws.
        com.badlogic.gdx.graphics.Color oldTexture = batch.getColor().cpy();

        // This branch returns before the tint is changed, so no restore is needed on this path.
        if (drawType == DrawType.OnlyChildren) {
            super.draw(batch, parentAlpha);
            return;
        }

        com.badlogic.gdx.graphics.Color actorColor = getColor();
        // Tint is the actor colour with its alpha multiplied by the parent's, so fading a parent
        // fades the whole ball, shadow included.
        batch.setColor(actorColor.r, actorColor.g, actorColor.b, actorColor.a * parentAlpha);

        // Centres the shadow on the ball: with a 60-wide actor at x = 100 and an 80-wide shadow,
        // dx1 = (60 − 80) / 2 + 100 = 90.
        float dx1 = (getWidth() - shadowPic.getRegionWidth()) / 2 + getX(), dy1 = (getHeight() - shadowPic.getRegionHeight()) / 2 + getY();
        float shadowRatio =1.2f;
        float shadowScale=1f;
        dx1 -= getScaleX() * 0f;
        dy1 -= getScaleY() * 0f;
        // Drawn about its own centre at 1.2 times the actor scale, so the shadow stays slightly
        // larger than the ball as it scales.
        batch.draw(shadowPic,
                dx1, dy1,
                shadowPic.getRegionWidth() / 2, shadowPic.getRegionHeight() / 2,
                shadowPic.getRegionWidth(), shadowPic.getRegionHeight(), getScaleX() * shadowRatio*shadowScale, getScaleY() * shadowRatio*shadowScale, 0f);

        if(drawType==null){
            System.out.println("BallFace no drawType:This["+this+"] ball:"+getBallType());
            return;
        }else {
            switch (drawType) {
                case UseBallFacePainter:
                    // All three textures are needed; if any is missing, only the shadow is drawn.
                    // BallFaceShader receives the face, mask and frame textures in that order,
                    // with angle and rotation as its u_off_x and angle arguments.
                    if (facePic != null && maskPic != null && framePic != null) {
                        BallFaceShader.drawFace(batch,
                                batch.getColor(), facePic.getTexture(),
                                maskPic.getTexture(), framePic.getTexture(), angle, getRotation(), faceScale, shadeScale,
                                this);
                    }
                    break;
                case UseBallFacePainterMaskWithFramePic:
                    if (facePic != null && faceActor != null && maskPic != null && framePic != null) {
                        // The face region is drawn as a base layer, then the face actor, then the
                        // no-base shader pass on top of both.
                        batch.draw(facePic, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

                        UiUtils.alignToEnd(faceActor, this);
                        faceActor.draw(batch, parentAlpha);
                        BallFaceShader.drawFaceNoBase(batch, batch.getColor(), facePic.getTexture(),
                                maskPic.getTexture(), framePic.getTexture(), angle, getRotation(), faceScale, shadeScale, this);
                    }
                    break;
                // Three plain layers in order: face region, face actor aligned to this actor, then
                // frame on top. All three use getRotation, so they turn with the ball data.
                case MultLayerFramePic:
                    if (facePic != null && faceActor != null && framePic != null) {
                        batch.draw(facePic, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                        UiUtils.alignToEnd(faceActor, this);
                        faceActor.draw(batch, parentAlpha);
                        batch.draw(framePic, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                    }
                    break;
                // Covers FramePic: only the face actor is drawn, after being aligned to this
                // actor.
                default:
                    if (faceActor != null) {
                        UiUtils.alignToEnd(faceActor, this);
                        faceActor.draw(batch, parentAlpha);
                    }
                    break;
            }
        }
        batch.setColor(oldTexture);
    }

    /**
     * Returns the ball data's rotation, so draw and the shader follow RollBall, and a value set
     * through setRotation is not what these callers see.
     */
    @Override
    public float getRotation() {
        return ballData.getRotation();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // a face actor without a parent is not acted by the stage
        if (faceActor != null && faceActor.hasParent() == false) {
            // Only parentless face actors are acted here. One with a parent is left to that
            // parent, since acting it here as well would run its actions twice per frame.
            faceActor.act(delta);
        }
    }

    public app.game.prop.RollBall getBallType() {
        return ballData;
    }

    public Actor getFaceActor() {
        return faceActor;
    }

    public float getAngle() {
        return angle;
    }

    public void setFacePic(com.badlogic.gdx.graphics.g2d.TextureRegion facePic) {
        this.facePic = facePic;
    }

    /**
     * Clears every texture, the face actor and both scales, then lets the type's Initializer
     * rebuild them. drawType and angle are not cleared, so they keep their old values unless the
     * initializer sets them.
     */
    public void reset() {
        faceActor = null;
        this.facePic = null;
        maskPic = null;
        framePic = null;
        faceScale=1.0f;
        shadeScale=0.5f;

        BallType type=ballData.getBallKind();
        Initializer initializer=painterByType.get(type);
        if(initializer!=null){
            initializer.applyTo(this);
        }
    }
}
