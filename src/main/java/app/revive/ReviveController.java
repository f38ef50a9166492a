/*
 * Holds at most one active revive view and forwards ReviveTarget calls to it. Each start method
 * replaces the current view with a new subclass for the given scene and hands it clearCurrent.
 * When that view dismisses itself through the callback, the controller drops it and hasCurrent
 * turns false.
 */
package app.revive;

import app.game.prop.RollBall;

import veldetor.CageBall;
import veldetor.ClosedBall;
import veldetor.CoverBall;
import veldetor.IceBall;

public class ReviveController implements ReviveTarget {

    /**
     * Null until a start*Revive method runs. onRevive, isValidTarget, isDisplayed and isBlockedFlag use
     * it without a null check, so one must have run first.
     */
    AbstractReviveView current = null;

    private void clearCurrent() {
        current = null;
    }

    @Override
    public void onRevive() {
        current.onRevive();
    }

    @Override
    public boolean isValidTarget(RollBall scene) {
        return current.isValidTarget(scene);
    }

    public void startAdRevive(RollBall scene) {


        current = new CageBall(scene, this::clearCurrent);
    }

    public void startCoinRevive(RollBall scene) {

        current = new ClosedBall(scene, this::clearCurrent);
    }

    public void startPropRevive(RollBall scene) {
        current = new CoverBall(scene, this::clearCurrent);
    }

    public void startTimedRevive(RollBall scene, int duration) {

        current = new IceBall(duration, scene, this::clearCurrent);
    }

    public boolean isDisplayed() {
        // Reports the view's isBlocked flag, which the base view leaves false unless a subclass
        // overrides it.
        return current.isBlocked();
    }

    public boolean isBlockedFlag() {
        return current.isAdShowing();
    }

    public void dismiss() {
        // Null-safe, unlike the delegating methods, so it can be called when nothing is active.
        if (current != null) current.dismiss();
    }


    public AbstractReviveView getCurrent() {
        return current;
    }

    public boolean hasCurrent() {
        return current != null;
    }
}
