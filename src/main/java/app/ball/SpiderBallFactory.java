/*
 * Supplies spider balls to the shared ball set generator as one lazily created instance, making
 * balls of type Spider at a given row and column. Count and positions come from level data, and it
 * gives no plan counts or weights. A level uses a fixed plan whenever its spider position list is
 * non-empty.
 */
package app.ball;

import app.ball2.BallType;
import app.item.LevelData;
import app.toolkit.AnimationActor;
import app.toolkit.AnimationCache;
import ball.Ball;
import ball.BallSetGenerator;
import game2.AnimEffect;

public class SpiderBallFactory extends BallSetGenerator {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BallSetGenerator _instance;

    public static BallSetGenerator getInstance() {
        if (_instance == null) {
            _instance = new SpiderBallFactory();
        }
        return _instance;
    }

    @Override
    protected Ball createBall(LevelData levelData, int row, int col) {
        Ball ball = new Ball(BallType.Spider, row, col);
        // Tags the ball with a fixed source label.
        ball.setSource("蜘蛛球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData levelData) {
        return levelData.getSpiderNum();
    }

    @Override
    public int[] getCounts(LevelData levelData) {
        return levelData.getSpiderPos();
    }

    @Override
    protected int[] getPlanCounts(LevelData levelData) {
        // No plan counts or weights are given for this ball type, here or in getWeights.
        return null;
    }

    @Override
    protected int[] getWeights(LevelData levelData) {
        return null;
    }

    @Override
    public boolean usesFixedPlan(LevelData levelData) {
        return !this.isEmptyArray(levelData.getSpiderPos());
    }

    @Override
    protected void prepare() {
        // Each animation is preloaded only when ResourcePreloader.addKey accepts its path, so an
        // absent asset is skipped rather than loaded.
        if (com.badlogic.gdx.services.ResourcePreloader.getInstance().addKey(AnimEffect.BALL_SPIDER1.getPath())) {
            AnimationActor.createPersistent(AnimationCache.getAnimation(AnimEffect.BALL_SPIDER1));
        }

        if (com.badlogic.gdx.services.ResourcePreloader.getInstance().addKey(AnimEffect.BALL_SPIDER2.getPath())) {
            AnimationActor.createPersistent(AnimationCache.getAnimation(AnimEffect.BALL_SPIDER2));
        }

    }
}
