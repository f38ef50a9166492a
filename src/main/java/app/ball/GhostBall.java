/*
 * Generator for ghost balls, reading the level's stone fields for count, positions, plan counts,
 * weights and ice layers. getSequence returns the stone armour list for fixed plans and a
 * countQualifying pick otherwise. It also overrides addRange, which appends n consecutive values
 * starting at k and moves a start of 0 or 1 up by 3. prepare registers the ghost texture and loads
 * it when addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

import java.util.ArrayList;

/**
 * 幽灵球的生成器
 */
public class GhostBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new GhostBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        Ball ball = new Ball(BallType.Ghost, id, d);
        ball.setSource("幽灵球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getStoneNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getStonePos();
    }


    @Override
    public int[] getSequence(LevelData level) {
        int[] ars;
        if (usesFixedPlan(level)) {
            ars = level.getStoneIces();
        } else {
            // 重新获取铠甲序列。根据关卡属性里的铠甲概率从中确定。
            int[] counts = getPlanCounts(level);
            int total = sum(counts);
            int[] ices = level.getStoneIceLayers();
            // 接着根据目标总量和可放置位置总量进行选取
            ars = countQualifying(total, ices);
        }
        return ars;
    }

    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getStoneCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getStonePRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getStonePos());
    }


    /**
     * 从起点开始依次加入 n 个连续值，起点为 0 或 1 时后移 3
     */
    @Override
    protected void addRange(int k, int n, ArrayList<Integer> list) {
        int start = k;
        // Only starts of 0 and 1 move. For example, k=1 and n=2 add 4 and 5, while k=2 and n=2 add
        // 2 and 3. k=0 starts at 3, just like k=3.
        if (start == 0 || start == 1) {
            start += 3;
        }

        // When n is zero or less, nothing is added.
        for (int i = 0; i < n; i++) {
            list.add(start + i);
        }
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey("images/ui/game/ballAnim/ghost/fuyou_ball.json")) {
            SpriteFactory
                    .loadTexture("images/ui/game/ballAnim/ghost/fuyou_ball.json");
        }
    }
}
