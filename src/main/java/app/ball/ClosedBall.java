/*
 * Generator for closed balls, fed by the level's closed count, positions and plan counts, with the
 * closed random array used as weights. getInstance is typed as ClosedBall rather than the base
 * class and returns one object, built on first use. prepare registers a texture and a particle
 * effect, loading each only when its addKey call returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

/**
 * 闭合球的生成器
 */
public class ClosedBall extends BallSetGenerator {
    private static ClosedBall instance;

    public static ClosedBall getInstance() {
        if (instance == null) {
            instance = new ClosedBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // Built with the two-argument constructor, so the d value is dropped.
        Ball ball = new Ball(Ball.BallType.CLOSED, id);
        ball.setSource("闭合球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getClosedNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getClosedPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getClosedCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getClosedRandom();
    }

    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getClosedPos());
    }

    @Override
    protected void prepare() {
        if (ResourcePreloader.getInstance().addKey("images/ui/game/ballAnim/closed/Off_ball.json")) {
            SpriteFactory.loadTexture("images/ui/game/ballAnim/closed/Off_ball.json");
        }

        // The two resources are checked separately, so one may load while the other is skipped.
        if (ResourcePreloader.getInstance().addKey("images/ui/game/ballAnim/closed/particle/bihe_particle")) {
            SpriteFactory.createParticleEffect("images/ui/game/ballAnim/closed/particle/bihe_particle");
        }
    }
}
