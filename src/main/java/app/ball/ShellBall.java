/*
 * Generator for shell balls using the level's shell count, positions and plan counts, with the
 * shell random array as weights. One ShellBall instance is made on the first request and reused. A
 * non-empty shell position array means fixed placement. prepare registers the shell texture and
 * loads it only when addKey returns true.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

import com.badlogic.gdx.services.ResourcePreloader;

public class ShellBall extends BallSetGenerator {
    private static ShellBall instance;

    public static ShellBall getInstance() {
        if (instance == null) {
            instance = new ShellBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The third argument is always 0, whatever d is.
        Ball ball = new Ball(BallType.Shell, id, 0);
        ball.setSource("贝壳球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getShellNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getShellPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getShellCounts();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getShellRandom();
    }


    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(level.getShellPos());
    }

    @Override
    protected void prepare() {
        String path = "images/ui/game/ballAnim/shell/Beike_ball.json";
        if (ResourcePreloader.getInstance().addKey(path)) {
            SpriteFactory.loadTexture(path);
        }
    }
}
