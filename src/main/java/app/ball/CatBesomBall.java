/*
 * Generator for besom balls of type CatBesom, reading the level's key count, positions, plan
 * counts and weights. The single instance is created on the first request. Fixed placement applies
 * when the key position array is not empty. prepare registers the cat ball texture path and loads
 * the texture only when addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 扫帚球的生成器
 */
public class CatBesomBall extends BallSetGenerator {
    private static BallSetGenerator instance;

    public static BallSetGenerator getInstance() {
        if (instance == null) {
            instance = new CatBesomBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The third argument is always 1 whatever d the caller passes, while CatBall uses -1 for
        // the same type.
        Ball ball = new Ball(BallType.CatBesom, id, 1);
        ball.setSource("扫帚球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getKeyNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getKeyPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getKeyCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getKeyPRs();
    }


    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getKeyPos());
    }

    @Override
    protected void prepare() {
        String path = "images/ui/game/ballAnim/cat/cat_ball.json";
        if (ResourcePreloader.getInstance().addKey(path)) {
            SpriteFactory.loadTexture(path);
        }
    }
}
