/*
 * Generator for blue stone balls that reads only the level's blue-stone count and position array.
 * The shared instance is made on the first getInstance call and reused after that. Plan counts and
 * weights are both null, so this class supplies no weighted selection data. prepare registers the
 * blue-stone elimination animation and builds a one-shot actor for it when addKey returns true.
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

/**
 * 蓝色石头球的生成器，只被数量和位置控制
 */
public class BlueStoneBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new BlueStoneBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The caller's d value is passed through unchanged as the third constructor argument.
        Ball ball = new Ball(BallType.BlueStone, id, d);
        ball.setSource("蓝色石头球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getBlueStoneNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getBlueStonePos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return null;
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return null;
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getBlueStonePos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey(AnimEffect.BALL_BLUE_STONE_ELIMINATE.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.BALL_BLUE_STONE_ELIMINATE));
        }
    }
}
