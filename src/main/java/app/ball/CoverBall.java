/*
 * Generator for cover balls, reading the level's cover count, positions, plan counts and weights.
 * One instance is built on the first getInstance call. Fixed placement is chosen when the cover
 * position array is not empty. prepare registers the cover effect animation and creates a one-shot
 * actor for it only if addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.item.LevelData;

import game2.AnimEffect;

import app.toolkit.AnimationActor;

import app.toolkit.AnimationCache;

import com.badlogic.gdx.services.ResourcePreloader;

public class CoverBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new CoverBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The two-argument constructor is used, so d is not passed to the ball.
        Ball ball = new Ball(Ball.BallType.COVER, id);
        ball.setSource("罩子球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getCoverNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getCoverPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getCoverCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getCoverPRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getCoverPos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey(AnimEffect.EFFECT_COVER.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_COVER));
        }
    }
}
