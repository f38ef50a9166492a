/*
 * A revive view whose ball repeatedly opens and closes. A forever action waits 6 seconds, shows
 * the frame for the current open state, waits, and then flips open. isBlocked and isValidTarget
 * follow that flag, so only an open ball counts as blocking and accepts a null target. onRevive
 * spawns a particle burst with a sound and calls checkAndDismiss. startAnimation and
 * resetAnimation cast button to AnimActor, which relies on createButtonActor returning one.
 */
package veldetor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import actor.AnimActor;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui3.ParticleActor;
import game.core.SoundManager;

public class ClosedBall extends AbstractReviveView {
    boolean open;
    public ClosedBall(RollBall target, VoidCallback callback) {
        super(target, false, callback);
        createButton();
    }

    private void applyFrame(AnimActor anim) {
        // An open ball shows animation index 0 and a closed ball shows index 1. The second
        // argument is passed as false each time.
        anim.setAnimationIndex(open ? 0 : 1, false);
    }

    private void toggleOpen() {
        open = !open;
    }

    boolean done;
    @Override
    public void onRevive() {
        // Setting done to false makes isReadyToRevive return true before checkAndDismiss runs.
        done = false;
        spawnParticles();
        checkAndDismiss();
    }

    @Override
    public boolean isValidTarget(RollBall target) {
        return open && target == null;
    }

    @Override
    protected boolean isReadyToRevive() {
        return !done;
    }

    @Override
    public boolean isBlocked() {
        return open;
    }

    @Override
    public boolean isAdShowing() {
        return true;
    }

    @Override
    protected Actor createButtonActor() {
        final AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/closed/Off_ball.json");

        // createButtonActor runs from the constructor, while open is still false. The middle delay
        // is calculated only once, here, so every loop waits the length of index 1 instead of
        // recalculating it for each toggle.
        anim.addAction(Actions.forever(Actions.sequence(
                Actions.delay(6f),
                Actions.run(() -> applyFrame(anim)),
                Actions.delay(anim.getAnimationDuration(open ? 0 : 1)),
                Actions.run(() -> toggleOpen())
        )));
        return anim;
    }

    public void startAnimation(){
        applyFrame((AnimActor) button);
    }

    public void resetAnimation(){
        ((AnimActor) this.button).setAnimationIndex(1, false);
        // Sets index 1 and marks the ball open, so the next toggle in the action loop closes it.
        this.open = true;
    }

    protected void spawnParticles() {
        ParticleActor effect = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/closed/particle/bihe_particle");
        scene.attachEffect(effect);
        effect.start();
        SoundManager.loadMusicGroup("sound/se/closedBall_eliminate.mp3");
    }
}
