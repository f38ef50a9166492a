package veldetor;

import app.toolkit.AnimationActor;
import app.ui2.Widget;
import app.ui3.ParticleNode;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import app.particle.TextureFrames;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.TextureCache;
import game.core.ResourceLoader;
import game2.AnimEffect;
import game.core.SoundManager;
import game.guide.BallState;

public class IceBall extends AbstractReviveView {
    int remaining;
    public IceBall(int remaining, RollBall target, VoidCallback callback) {
        super(target, true, callback);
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
    protected Widget createButtonActor() {
        if(remaining == 0) {
            return null;
        }
        Widget xueben = ImageFactory.createImageFromPath(StringUtils.format("images/ball/z-xueben%d.png", remaining));
        xueben.setSize(60, 60);
        xueben.setZIndex(1);
        xueben.setAnchor(30,30, 1);
        scene.addActor(xueben);
        scene.setBuffRotates(true);
        return xueben;
    }

    protected void spawnIceEffect() {
        AnimationActor ice = AnimationActor.createOneShot(TextureCache.getAnimation(AnimEffect.EFFECT_ICE));
        scene.attachEffect(ice);
        ParticleNode effect = new ParticleNode(ResourceLoader.loadParticle("particles/snow-lizi"));
        effect.setFrames(new TextureFrames(ResourceLoader.loadLinearTexture("particles/snow-pian.png")));
        scene.attachEffect(effect);
        effect.onFinish = Widget::remove;
        effect.start();
        SoundManager.loadMusicGroup("");
    }

}
