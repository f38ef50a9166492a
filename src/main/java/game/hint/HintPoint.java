package game.hint;

import app.game.prop.PathBall;
import game.ball.BallBoard;
import log.ObjectPool;

/**
 * Pooled hint candidate. reset does not clear blockMove, but findHints always writes it after
 * obtain.
 */
public class HintPoint implements ObjectPool.Resettable {

    public PathBall ball;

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
