/*
 * Generator for lightning balls, reading the level's lightning count, positions, plan counts and
 * weights. getInstance creates the one generator on its first call. A non-empty lightning position
 * array selects fixed placement. prepare registers the lightning animation path and, when addKey
 * returns true, builds a one-shot animation actor from the cached animation.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import game2.AnimEffect;

import app.toolkit.AnimationActor;

import app.toolkit.AnimationCache;

import com.badlogic.gdx.services.ResourcePreloader;

public class LightningBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new LightningBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // d passes straight through as the third constructor argument, unlike the generators that
        // fix it at 0.
        Ball ball = new Ball(BallType.Lightning, id, d);
        ball.setSource("闪电球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getLightningNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getLightningPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getLightningCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getLightningPRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getLightningPos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey(AnimEffect.BALL_LIGHTING.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.BALL_LIGHTING));
        }
    }
}
