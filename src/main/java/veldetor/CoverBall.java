/*
 * A revive view that hides a ball under a cover until onRevive is called once. The pending flag
 * keeps isReadyToRevive false until then. onRevive clears it, plays the cover-removal animation
 * and sound, and calls checkAndDismiss. Unlike CageBall, it accepts any target, including null.
 */
package veldetor;

import app.toolkit.AnimationActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import app.toolkit.AnimationCache;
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
        // Cleared before checkAndDismiss runs, so isReadyToRevive is already true when that call
        // happens.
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
    protected Actor createButtonActor() {
        return SpriteFactory.createSprite("");
    }

    protected void removeCover() {
        AnimationActor remove = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_COVER));
        scene.attachEffect(remove);
        SoundManager.loadMusicGroup("sound/se/cover_remove.mp3");
    }

}
