/*
 * Generator for cat balls. It builds CatBesom balls with a third argument of -1 and takes its
 * count from the level's key number, the same count CatBesomBall reads. Positions and weights come
 * from the key-bird arrays, plan counts are null, and prepare does nothing.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

/**
 * 猫球，与扫帚球共用同一球类型和数量
 */
public class CatBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new CatBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The fixed -1 in place of d sets these balls apart from CatBesomBall's, which pass 1 with
        // the same type.
        Ball ball = new Ball(BallType.CatBesom, id, -1);
        ball.setSource("猫球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getKeyNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getKeyBirdPos();
    }

    @Override
    protected int[] getPlanCounts(LevelData level) {
        return null;
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getKeyBirdPRs();
    }


    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getKeyBirdPos());
    }


    @Override
    protected void prepare() {

    }
}
