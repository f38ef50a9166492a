/*
 * Builds bat balls for a level from the level's lava fields: count, positions, plan counts,
 * weights and armour layers. getInstance creates one shared generator on its first call and reuses
 * it afterwards. getSequence uses usesFixedPlan to choose between the level's fixed armour list
 * and a pick made by countQualifying from the planned total and the layer weights. prepare
 * registers the bat elimination animation path with the preloader.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import game2.AnimEffect;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 蝙蝠球的生成器
 */
public class BatBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new BatBall();
        }
        return instance;
    }

    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        Ball ball = new Ball(BallType.Bat, id, d);
        ball.setSource("蝙蝠球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getLavaNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getLavaPos();
    }

    /**
     * 获取蝙蝠球的铠甲序列.
     */
    @Override
    public int[] getSequence(LevelData level) {
        if (usesFixedPlan(level)) {
            return level.getLavaIces();
        } else {
            //根据目标总量和各层数据进行选取
            int total = sum(getPlanCounts(level));
            // The total comes from the lava plan counts, and the weights come from a separate
            // array, the lava ice-layer array.
            int[] counts = level.getLavaIceLayerPRs();
            return countQualifying(total, counts);
        }
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getLavaCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getLavaPRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getLavaPos());
    }

    @Override
    protected void prepare() {
        // The boolean from addKey is not checked, so this step only registers the path and builds
        // no animation.
        ResourcePreloader.getInstance().addKey(AnimEffect.BALL_BAT_ELIMINATE.getPath());
    }
}
