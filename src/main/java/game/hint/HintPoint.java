/*
 * Pooled record of one hint candidate, holding the ball, its lane row, its blocked-sample count,
 * the path steps added when placing the hint, and its same-color score used for sorting.
 */
package game.hint;

import app.game.prop.RollBall;
import game.ball.BallBoard;
import com.badlogic.gdx.utils.Pool;

public class HintPoint implements Pool.Poolable {

    public RollBall ball;

    public int blockCount;
    public int blockMove;
    public int sameColors;

    public BallBoard line;

    @Override
    public void reset() {
        ball = null;
        blockCount = 0;
        sameColors = 0;
        line = null;
    }

    @Override
    public String toString() {
        return "BallBuffPoint{" +
                "blockCount[" + blockCount +
                "],blockMove[" + blockMove +
                "],sameColors[" + sameColors +
                "]" +
                '}';
    }

}
