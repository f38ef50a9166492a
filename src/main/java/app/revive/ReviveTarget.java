/*
 * Performs a revive and decides whether a given scene can receive one.
 */
package app.revive;

import app.game.prop.RollBall;

public interface ReviveTarget {

    public abstract void onRevive();

    public boolean isValidTarget(RollBall scene);




}
