/*
 * One ball rule; true means handled, which stops CompositeEffect chains.
 */
package game.rule;

import game.ball.BallBoard;

import app.game.prop.RollBall;

public interface Effect {
    boolean apply(RollBall firstBall, RollBall secondBall, BallBoard board);

}
