/*
 * Runs a fixed list of effects in insertion order as one Effect, copying the given items at
 * construction.
 */
package game.rule;

import java.util.ArrayList;
import java.util.Collection;

import game.ball.BallBoard;

import app.game.prop.RollBall;

public class CompositeEffect implements Effect {
    private final ArrayList<Effect> effects = new ArrayList<>();

    public CompositeEffect(Collection<? extends Effect> items) {
        effects.addAll(items);
    }

    @Override
    public boolean apply(RollBall ball, RollBall other, BallBoard board) {
        // Stops at the first effect that handles the ball.
        for (Effect effect : effects) {
            if (effect.apply(ball, other, board)) {
                // The board clear check runs only after a handled effect, once per call.
                board.checkClearAll();
                return true;
            }
        }
        return false;
    }
}
