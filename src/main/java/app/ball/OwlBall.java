/*
 * Generator for owl balls, backed by the level's bee fields for count, positions, plan counts,
 * weights and ice layers. One shared instance is created on first use. getSequence returns the bee
 * armour list when bee positions are set. Otherwise it hands the total of the bee plan counts and
 * the bee ice-layer weights to countQualifying. prepare registers the owl texture and four
 * particle effects.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

public class OwlBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new OwlBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        Ball ball = new Ball(BallType.Owl, id, d);
        ball.setSource("猫头鹰球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getBeeNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getBeePos();
    }

    @Override
    public int[] getSequence(LevelData level) {
        int[] ars;
        // When bee positions are set, the armour list is taken from the level as it is and no
        // selection runs.
        if (usesFixedPlan(level)) {
            ars = level.getBeeIces();
        } else {
            // 重新获取铠甲序列。根据关卡属性里的铠甲概率从中确定。
            int[] counts = getPlanCounts(level);
            int total = sum(counts);
            int[] ices = level.getBeeIceLayers();

            // 接着根据目标总量和可放置位置总量进行选取
            int[] curIces = countQualifying(total, ices);
            ars = curIces;
        }
        return ars;
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getBeeCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getBeePRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getBeePos());
    }

    @Override
    protected void prepare() {
        // The path variable is reused in the loop for each particle entry.
        String path = "images/ui/game/ballAnim/owl/maotouy_ball.json";
        if (ResourcePreloader.getInstance().addKey(path)) {
            SpriteFactory.loadTexture(path);
        }

        String[] strings = new String[]{
                "images/ui/game/ballAnim/owl/particle/hongse",
                "images/ui/game/ballAnim/owl/particle/lanse",
                "images/ui/game/ballAnim/owl/particle/huangse",
                "images/ui/game/ballAnim/owl/particle/zise"
        };
        // Each of the four particle paths is checked separately, and its effect loads only when
        // addKey returns true for that path.
        for (int i = 0; i < strings.length; i++) {
            path = strings[i];
            if (ResourcePreloader.getInstance().addKey(path)) {
                SpriteFactory.createParticleEffect(path);
            }
        }
    }
}
