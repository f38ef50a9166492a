/*
 * Generator for grass balls using the level's grass count, positions and plan counts, with the
 * grass random array as weights; one instance is built on the first request. Fixed placement
 * applies when the grass position array is not empty, and prepare does nothing.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

public class GrassBall extends BallSetGenerator {
    private static GrassBall instance;

    public static GrassBall getInstance() {
        if (instance == null) {
            instance = new GrassBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The third argument is always 0, so the caller's d value is ignored.
        Ball ball = new Ball(BallType.GRASS, id, 0);
        ball.setSource("草丛球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getGrassNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getGrassPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getGrassCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getGrassRandom();
    }


    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getGrassPos());
    }

    @Override
    protected void prepare() {

    }
}
