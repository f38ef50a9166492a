/*
 * A revive view for a frozen ball with a count of ice layers. Each onRevive removes one layer,
 * plays the ice and snow effects, rebuilds the button image for the new count, and calls
 * checkAndDismiss. isReadyToRevive becomes true once the count drops below 1. When the count
 * reaches 0, createButtonActor returns no actor.
 */
package veldetor;

import app.toolkit.AnimationActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui3.ParticleActor;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import com.badlogic.gdx.graphics.g2d.Sprite;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.AnimationCache;
import game.core.ResourceLoader;
import game2.AnimEffect;
import game.core.SoundManager;
import game.guide.BallState;

public class IceBall extends AbstractReviveView {
    int remaining;
    public IceBall(int remaining, RollBall target, VoidCallback callback) {
        super(target, true, callback);
        // Assigned before createButton because createButtonActor reads the remaining count.
        this.remaining = remaining;
        createButton();
    }

    @Override
    public void onRevive() {
        remaining--;
        spawnIceEffect();
        createButton();
        checkAndDismiss();
    }

    @Override
    public boolean isValidTarget(RollBall target) {
        // Because && binds tighter than ||, this reads as: null target, OR scene not eligible, OR
        // (target eligible AND same color slot). For example, an eligible target of a different
        // color in an eligible scene is rejected.
        return target == null || !BallState.isEligible(scene) ||
                BallState.isEligible(target) && target.getColorSlot() == scene.getColorSlot();
    }

    @Override
    protected boolean isReadyToRevive() {
        return remaining < 1;
    }

    @Override
    public boolean isAdShowing() {
        return true;
    }

    @Override
    protected Actor createButtonActor() {
        if(remaining == 0) {
            return null;
        }
        // The image name contains the layer count. For example, remaining 2 loads
        // "images/ball/z-xueben2.png".
        Actor xueben = ImageFactory.createImageFromPath(StringUtils.format("images/ball/z-xueben%d.png", remaining));
        xueben.setSize(60, 60);
        xueben.setZIndex(1);
        // Alignment 1 is center in scene2d, so a 60x60 image centered at (30,30) has its
        // bottom-left corner at (0,0).
        xueben.setPosition(30,30, 1);
        scene.addActor(xueben);
        scene.setBuffRotates(true);
        return xueben;
    }

    protected void spawnIceEffect() {
        AnimationActor ice = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_ICE));
        scene.attachEffect(ice);
        ParticleActor effect = new ParticleActor(ResourceLoader.loadParticle("particles/snow-lizi"));
        effect.setTexture(new Sprite(ResourceLoader.loadLinearTexture("particles/snow-pian.png")));
        scene.attachEffect(effect);
        // The snow particle actor removes itself from its parent when the effect finishes.
        effect.finishCallback = Actor::remove;
        effect.start();
        SoundManager.loadMusicGroup("");
    }

}
