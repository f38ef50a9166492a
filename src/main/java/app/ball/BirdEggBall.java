/*
 * Generator for bird-egg balls, backed by the level's butterfly fields: count, positions, plan
 * counts, weights and ice layers. One shared instance is created on the first getInstance call.
 * getSequence returns the level's fixed armour list when the position array is set. Otherwise it
 * asks countQualifying to pick layers for the planned total. prepare registers a particle effect
 * path and builds the effect only when addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 鸟蛋球的生成器
 */
public class BirdEggBall extends BallSetGenerator {

    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new BirdEggBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        Ball ball = new Ball(BallType.BirdEgg, id, d);
        ball.setSource("鸟蛋球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getButterFlyNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getButterFlyPos();
    }


    @Override
    public int[] getSequence(LevelData level) {
        int[] ars;
        // A non-empty butterfly position array selects the level's own armour list. An empty one
        // falls through to the weighted selection below.
        if (usesFixedPlan(level)) {
            ars = level.getButterFlyIces();
        } else {
            // 重新获取铠甲序列。根据关卡属性里的铠甲概率从中确定。
            int[] counts = getPlanCounts(level);
            int total = sum(counts);
            int[] ices = level.getButterFlyIceLayers();
            // 接着根据目标总量和可放置位置总量进行选取
            ars = countQualifying(total, ices);
        }
        return ars;
    }



    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getButterFlyCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getButterFlyPRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getButterFlyPos());
    }

    @Override
    protected void prepare() {
        String path = "images/ui/game/ballAnim/birdEgg/particle/Bird_ball";
        if (ResourcePreloader.getInstance().addKey(path)) {
            SpriteFactory.createParticleEffect(path);
        }
    }
}
