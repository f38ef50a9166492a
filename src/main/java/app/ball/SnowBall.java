/*
 * Generator for ice balls, taking count, positions, plan counts, weights and ice layers from the
 * level's ice fields. createBall uses the constructor that takes only id and d, passing no ball
 * type. getSequence returns the level's fixed ice list, or else a countQualifying pick raised by
 * one in each entry. prepare registers a snow particle and builds a particle actor for it when
 * addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.item.LevelData;

import game.core.ResourceLoader;

import app.ui3.ParticleActor;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 冰球的生成器
 */
public class SnowBall extends BallSetGenerator {

    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new SnowBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        Ball ball = new Ball(id, d);
        ball.setSource("冰球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getIceNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getIcePos();
    }


    @Override
    public int[] getSequence(LevelData level) {
        int[] ars;
        if (usesFixedPlan(level)) {
            // The fixed list is returned without the +1 that the random branch applies.
            ars = level.getIces();
        } else {
            // 重新获取铠甲序列。根据关卡属性里的铠甲概率从中确定。
            int[] counts = getPlanCounts(level);
            int total = sum(counts);
            int[] ices = level.getIceLayerPRs();

            // 接着根据目标总量和可放置位置总量进行选取
            int[] curIces = countQualifying(total, ices);
            // 选出的每个铠甲值再加一
            for (int i = 0; i < curIces.length; i++) {
                // The array from countQualifying is changed in place; for example, a pick of 0, 2
                // becomes 1, 3. An empty pick stays empty.
                curIces[i] = curIces[i] + 1;
            }
            ars = curIces;
        }
        return ars;
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getIceCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getIcePRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getIcePos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey("particles/snow-lizi")) {
            new ParticleActor(ResourceLoader.loadParticle("particles/snow-lizi"));
        }
    }
}
