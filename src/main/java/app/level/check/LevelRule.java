/*
 * Base for the level validation rules. Each rule keeps a text report that starts with its name and
 * gains the id of every level it matches. Each rule also holds a list of ball generators that
 * subclasses can scan. Callers run checkAndAppend for each level and read the accumulated report
 * with describe.
 */
package app.level.check;

import ball.BallSetGenerator;
import app.ball.BatBall;
import app.ball.BirdEggBall;
import app.ball.BlueStoneBall;
import app.ball.CageBall;
import app.ball.CatBesomBall;
import app.ball.CatBall;
import app.ball.ClosedBall;
import app.ball.ColorChangeBall;
import app.ball.CoverBall;
import app.ball.FlowerBall;
import app.ball.GhostBall;
import app.ball.GrassBall;
import app.ball.LightningBall;
import app.ball.OwlBall;
import app.ball.QuestionBall;
import app.ball.ShellBall;
import app.ball.SnowBall;
import app.ball.SpiderBallFactory;
import app.ball.SpriteBallFactory;
import app.ball.ThreeColorBallFactory;
import app.item.LevelData;

import java.util.ArrayList;

/**
 * 关卡规则
 */
public abstract class LevelRule {
    /**
     * The report is never reset, so results accumulate for as long as the rule instance lives.
     */
    protected StringBuilder text = new StringBuilder();
    /**
     * Built anew for each rule instance but filled with the same twenty singleton generators, in
     * the fixed order of the constructor.
     */
    protected final ArrayList<BallSetGenerator> items = new ArrayList<>();

    protected LevelRule(String ruleName) {
        this.text.append(ruleName);
        items.add(SpriteBallFactory.getInstance());
        items.add(GhostBall.getInstance());
        items.add(FlowerBall.getInstance());
        items.add(ShellBall.getInstance());
        items.add(CatBesomBall.getInstance());
        items.add(CatBall.getInstance());
        items.add(BirdEggBall.getInstance());
        items.add(OwlBall.getInstance());
        items.add(BlueStoneBall.getInstance());
        items.add(ThreeColorBallFactory.getInstance());
        items.add(LightningBall.getInstance());
        items.add(ColorChangeBall.getInstance());
        items.add(BatBall.getInstance());
        items.add(SpiderBallFactory.getInstance());
        items.add(QuestionBall.getInstance());
        items.add(GrassBall.getInstance());
        items.add(SnowBall.getInstance());
        items.add(CoverBall.getInstance());
        items.add(CageBall.getInstance());
        items.add(ClosedBall.getInstance());
    }

    public void appendValue(int value) {
        // Each id gets a trailing comma, so a rule named X that matched levels 12 and 15 describes
        // itself as "X12,15,".
        this.text.append(value).append(",");
    }

    public abstract boolean matches(LevelData levelData);

    public String describe() {
        return this.text.toString();
    }

    /**
     * Appends the level id only when the subclass's matches returns true; a level checked twice is
     * appended twice.
     */
    public void checkAndAppend(LevelData levelData) {
        if (matches(levelData)) {
            appendValue(levelData.getLevelId());
        }
    }
}
