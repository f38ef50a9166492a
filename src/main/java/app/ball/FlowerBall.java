/*
 * Generator for flower balls, using the level's ball-flower count, positions and plan counts, with
 * the ball-flower random array as weights. getInstance returns a FlowerBall built once and reused.
 * prepare registers the flower texture and then five particle effect paths, loading each resource
 * only when its own addKey call returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

public class FlowerBall extends BallSetGenerator {
    private static FlowerBall instance;

    public static FlowerBall getInstance() {
        if (instance == null) {
            instance = new FlowerBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // d is passed through to the ball unchanged.
        Ball ball = new Ball(BallType.Flower, id, d);
        ball.setSource("花朵球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getBallFlowerNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getBallFlowerPos();
    }

    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getBallFlowerCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getBallFlowerRandom();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getBallFlowerPos());
    }

    @Override
    protected void prepare() {
        // The path variable is reused by the loop below for each particle path.
        String path = "images/ui/game/ballAnim/flower/flower_ball.json";
        if (ResourcePreloader.getInstance().addKey(path)) {
            SpriteFactory.loadTexture(path);
        }

        // particle 粒子
        String[] strings = new String[]{
                "images/ui/game/ballAnim/flower/particle/Flower_red",
                "images/ui/game/ballAnim/flower/particle/Flower_blue",
                "images/ui/game/ballAnim/flower/particle/Flower_yellow",
                "images/ui/game/ballAnim/flower/particle/Flower_green",
                "images/ui/game/ballAnim/flower/particle/Flower_violet"
        };
        // Each of the five paths gets its own addKey check, and a false result skips only that
        // path's effect.
        for (int i = 0; i < strings.length; i++) {
            path = strings[i];
            if (ResourcePreloader.getInstance().addKey(path)) {
                SpriteFactory.createParticleEffect(path);
            }
        }
    }

}
