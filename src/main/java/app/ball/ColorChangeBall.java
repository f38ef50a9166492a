/*
 * Generator for colour-changing balls that reads the level's discolor and colour-change fields.
 * Each createBall first writes the level's discolor time as the weight of the DisColor type, then
 * builds the ball. getSequence returns the level's discolor armour list when a discolor position
 * array is present. Otherwise it returns a countQualifying pick from the colour-change plan total
 * and ice-layer weights. prepare registers the colour-change effect and builds its actor when
 * addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.item.LevelData;

import game2.AnimEffect;

import app.toolkit.AnimationActor;

import app.toolkit.AnimationCache;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 修改颜色球生成
 */
public class ColorChangeBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new ColorChangeBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The weight goes on the DisColor type, not on the ball, and is written again on every
        // call before the constructor runs.
        Ball.BallType.DisColor.setWeight(level.getDiscolorTime());

        Ball ball = new Ball(Ball.BallType.DisColor, id, d);
        ball.setSource("变色球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getDiscolorNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getDiscolorPos();
    }


    @Override
    public int[] getSequence(LevelData level) {
        int[] ars;
        if (usesFixedPlan(level)) {
            ars = level.getDiscolorIces();
        } else {
            // 重新获取铠甲序列。根据关卡属性里的铠甲概率从中确定。
            int[] counts = getPlanCounts(level);
            int total = sum(counts);
            // The fixed-plan test and the fixed list use discolor fields, but this branch takes
            // its weights from the colour-change ice-layer array.
            int[] ices = level.getColorChangeIceLayerPRs();

            // 接着根据目标总量和可放置位置总量进行选取
            int[] curIces = countQualifying(total, ices);
            ars = curIces;
        }
        return ars;
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getColorChangeCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getColorChangePRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getDiscolorPos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey(AnimEffect.EFFECT_CHANGE_COLOR.getPath())) {
            AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_CHANGE_COLOR));
        }
    }
}
