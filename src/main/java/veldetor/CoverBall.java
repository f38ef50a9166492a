package veldetor;

import app.toolkit.AnimationActor;
import app.ui2.Widget;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import app.toolkit.TextureCache;
import ui.SpriteFactory;
import game2.AnimEffect;
import game.core.SoundManager;

public class CoverBall extends AbstractReviveView {
    boolean pending = true;
    public CoverBall(RollBall target, VoidCallback callback) {
        super(target, false, callback);
        createButton();
    }

    @Override
    public void onRevive() {
        pending = false;
        removeCover();
        checkAndDismiss();
    }

    @Override
    public boolean isValidTarget(RollBall target) {
        return true;
    }

    @Override
    protected boolean isReadyToRevive() {
        return !pending;
    }

    @Override
    protected Widget createButtonActor() {
        return SpriteFactory.createSprite("");
    }

    protected void removeCover() {
        AnimationActor remove = AnimationActor.createOneShot(TextureCache.getAnimation(AnimEffect.EFFECT_COVER));
        scene.attachEffect(remove);
        SoundManager.loadMusicGroup("sound/se/cover_remove.mp3");
    }

}
