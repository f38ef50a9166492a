/*
 * Supplies three-color balls from the level's tricolor fields, with the ice sequence read straight
 * from level data whatever the plan. It gives no plan counts or weights, uses a fixed plan when
 * positions are listed, and preloads no assets.
 */
package app.ball;

import app.ball2.BallType;
import app.item.LevelData;
import ball.Ball;
import ball.BallSetGenerator;

public class ThreeColorBallFactory extends BallSetGenerator {
    /**
     * Lazily created single instance, reused on every later getInstance call.
     */
    private static BallSetGenerator _instance;

    public static BallSetGenerator getInstance() {
        if (_instance == null) {
            _instance = new ThreeColorBallFactory();
        }
        return _instance;
    }

    @Override
    protected Ball createBall(LevelData levelData, int row, int col) {
        Ball ball = new Ball(BallType.ThreeColor, row, col);
        ball.setSource("三色球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData levelData) {
        return levelData.getTricolorNum();
    }

    @Override
    public int[] getCounts(LevelData levelData) {
        return levelData.getTricolorPos();
    }

    @Override
    public int[] getSequence(LevelData levelData) {
        // Unlike the sprite factory, no random sequence is derived when the position list is
        // empty.
        return levelData.getTricolorIces();
    }

    @Override
    protected int[] getPlanCounts(LevelData levelData) {
        return null;
    }

    @Override
    protected int[] getWeights(LevelData levelData) {
        return null;
    }

    @Override
    public boolean usesFixedPlan(LevelData levelData) {
        return !this.isEmptyArray(levelData.getTricolorPos());
    }

    @Override
    protected void prepare() {
    }
}
