/*
 * Supplies sprite balls, counted and placed from the level's bird fields. When the level lists
 * bird positions it uses a fixed plan and the stored ice values; otherwise the ice sequence is
 * derived from the plan counts and the level's random ice list, with weights from the bird PR
 * values. prepare loads the ball texture and particle effect when the preloader accepts their
 * paths.
 */
package app.ball;

import app.ball2.BallType;
import app.item.LevelData;
import ball.Ball;
import ball.BallSetGenerator;
import ui.SpriteFactory;

public class SpriteBallFactory extends BallSetGenerator {

    private static BallSetGenerator _instance;

    public static BallSetGenerator getInstance() {
        if (_instance == null) {
            _instance = new SpriteBallFactory();
        }
        return _instance;
    }

    @Override
    protected Ball createBall(LevelData levelData, int row, int col) {
        Ball ball = new Ball(BallType.Sprite, row, col);
        ball.setSource("精灵球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData levelData) {
        return levelData.getBirdNum();
    }

    @Override
    public int[] getCounts(LevelData levelData) {
        return levelData.getBirdPos();
    }

    @Override
    public int[] getSequence(LevelData levelData) {
        // With a fixed plan the stored ice list is returned as is; otherwise the sum of the plan
        // counts and the random ice list go to countQualifying.
        if (this.usesFixedPlan(levelData)) {
            return levelData.getBirdIces();
        } else {
            int planIndex = sum(this.getPlanCounts(levelData));
            int[] randomIces = levelData.getBirdRandomIces();
            return countQualifying(planIndex, randomIces);
        }
    }

    @Override
    protected int[] getPlanCounts(LevelData levelData) {
        return levelData.getBirdCounts();
    }

    @Override
    protected int[] getWeights(LevelData levelData) {
        return levelData.getBirdPRs();
    }

    @Override
    public boolean usesFixedPlan(LevelData levelData) {
        return !this.isEmptyArray(levelData.getBirdPos());
    }

    @Override
    protected void prepare() {
        // Each asset is created only when ResourcePreloader.addKey accepts its path.
        if (com.badlogic.gdx.services.ResourcePreloader.getInstance().addKey("images/ui/game/ballAnim/sprite/ezi_ball.json")) {
            SpriteFactory.loadTexture("images/ui/game/ballAnim/sprite/ezi_ball.json");
        }

        if (com.badlogic.gdx.services.ResourcePreloader.getInstance().addKey("images/ui/game/ballAnim/sprite/particle/ezi_particle")) {
            SpriteFactory.createParticleEffect("images/ui/game/ballAnim/sprite/particle/ezi_particle");
        }

    }
}
