/*
 * Flags time-mode levels that contain any of five collectible ball kinds: GhostBall, BirdEggBall,
 * SpriteBallFactory, CatBesomBall or OwlBall.
 */
package app.level.check;

import app.ball.GhostBall;
import app.ball.OwlBall;
import app.ball.SpriteBallFactory;
import app.ball.CatBesomBall;
import app.ball.BirdEggBall;
import app.item.LevelData;

public class TimeModeCollectRule extends LevelRule {
    public TimeModeCollectRule() {
        super("时间模式是否存在收集物:");
    }

    @Override
    public boolean matches(LevelData levelData) {
        // Non-time levels never match. For a time level, the first generator reporting balls
        // returns true, and none present returns false.
        if (!levelData.isTimeType()) return false;

        if (GhostBall.getInstance().hasBalls(levelData)) return true;
        if (BirdEggBall.getInstance().hasBalls(levelData)) return true;
        if (SpriteBallFactory.getInstance().hasBalls(levelData)) return true;
        if (CatBesomBall.getInstance().hasBalls(levelData)) return true;
        if (OwlBall.getInstance().hasBalls(levelData)) return true;

        return false;
    }
}
