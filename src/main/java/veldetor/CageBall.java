/*
 * A revive view that covers a ball with a cage image until onRevive is called once. The pending
 * flag starts true and keeps isReadyToRevive false. onRevive clears it, plays the cage-removal
 * animation and sound, and calls checkAndDismiss. The view accepts only a null target and reports
 * itself as blocked and ad-showing without any condition.
 */
package veldetor;

import app.toolkit.AnimationActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import app.toolkit.ImageFactory;
import app.toolkit.AnimationCache;
import game2.AnimEffect;
import game.core.SoundManager;

public class CageBall extends AbstractReviveView {
    /**
     * Java field initializers run after super() returns, so pending is already true when
     * createButton is called on the next constructor line.
     */
    boolean pending = true;
    public CageBall(RollBall target, VoidCallback callback) {
        super(target, false, callback);
        createButton();
    }

    @Override
    public void onRevive() {
        // Cleared before checkAndDismiss, so isReadyToRevive already returns true by the time
        // checkAndDismiss runs.
        pending = false;
        removeCage();
        checkAndDismiss();
    }

    @Override
    public boolean isValidTarget(RollBall target) {
        return target == null;
    }

    @Override
    protected boolean isReadyToRevive() {
        return !pending;
    }

    @Override
    public boolean isBlocked() {
        return true;
    }

    @Override
    public boolean isAdShowing() {
        return true;
    }

    @Override
    protected Actor createButtonActor() {
        return ImageFactory.createImageFromPath("images/ball/z-zhizhuwang.png");
    }

    protected void removeCage() {
        AnimationActor remove = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_CAGE));
        scene.attachEffect(remove);
        SoundManager.loadMusicGroup("sound/se/cage_remove.mp3");
    }

}
