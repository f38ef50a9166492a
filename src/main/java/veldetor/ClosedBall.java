package veldetor;

import app.anim.ActionFactory;
import app.model3.VoidCallback;
import app.game.prop.RollBall;
import app.revive.AbstractReviveView;
import actor.AnimActor;
import ui.SpriteFactory;
import app.ui2.Widget;
import app.ui3.ParticleNode;
import game.core.SoundManager;

public class ClosedBall extends AbstractReviveView {
    boolean open;
    public ClosedBall(RollBall target, VoidCallback callback) {
        super(target, false, callback);
        createButton();
    }

    private void applyFrame(AnimActor anim) {
        anim.setAnimationIndex(open ? 0 : 1, false);
    }

    private void toggleOpen() {
        open = !open;
    }

    boolean done;
    @Override
    public void onRevive() {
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
    protected Widget createButtonActor() {
        final AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/closed/Off_ball.json");

        anim.runAction(ActionFactory.repeatForever(ActionFactory.sequence(
                ActionFactory.delay(6f),
                ActionFactory.callFunc(() -> applyFrame(anim)),
                ActionFactory.delay(anim.getAnimationDuration(open ? 0 : 1)),
                ActionFactory.callFunc(() -> toggleOpen())
        )));
        return anim;
    }

    public void startAnimation(){
        button.replay();
    }

    public void resetAnimation(){
        ((AnimActor) this.button).setAnimationIndex(1, false);
        this.open = true;
    }

    protected void spawnParticles() {
        ParticleNode effect = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/closed/particle/bihe_particle");
        scene.attachEffect(effect);
        effect.play();
        SoundManager.loadMusicGroup("sound/se/closedBall_eliminate.mp3");
    }
}
