/*
 * Generator for cage balls driven by the level's cage count, positions, plan counts and weights.
 * getInstance hands out one generator, built on first use. usesFixedPlan is true when the cage
 * position array is not empty. prepare registers two animation paths, colour change and cage
 * effect. Each builds its one-shot actor only when its own addKey call returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.item.LevelData;

import game2.AnimEffect;

import app.toolkit.AnimationActor;

import app.toolkit.AnimationCache;

import com.badlogic.gdx.services.ResourcePreloader;

public class CageBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new CageBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // Uses the two-argument Ball constructor with the nested Ball.BallType, so the d argument
        // is not passed on.
        Ball ball = new Ball(Ball.BallType.CAGE, id);
        ball.setSource("蛛网球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getCageNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getCagePos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getCageCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getCagePRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getCagePos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey(AnimEffect.BALL_CHANGE_COLOR.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.BALL_CHANGE_COLOR));
        }


        if (ResourcePreloader.getInstance().addKey(AnimEffect.EFFECT_CAGE.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_CAGE));
        }
    }
}
