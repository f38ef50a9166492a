/*
 * Flags collect-type levels that contain one of five collectible ball kinds the level does not
 * list as a target. Each ball generator is paired with its ItemKind, and levels of any other type
 * are skipped outright.
 */
package app.level.check;

import app.ball.BirdEggBall;
import app.ball.CatBesomBall;
import app.ball.GhostBall;
import app.ball.OwlBall;
import app.ball.SpriteBallFactory;
import item.ItemKind;
import app.item.LevelData;

public class CollectTargetRule extends LevelRule {
    public CollectTargetRule() {
        super("是否存在收集目标不是目标的异常关卡:");
    }

    @Override
    public boolean matches(LevelData levelData) {
        if (levelData.getLevelType() != LevelData.LevelType.CollectType) {
            return false;
        }

        // A kind counts only when its generator has balls. A kind that is present and is a target
        // moves the check on to the next kind, and the first present non-target kind returns true.
        if (GhostBall.getInstance().hasBalls(levelData)) {
            if (!ItemKind.Ghost.isTarget(levelData)) return true;
        }

        if (BirdEggBall.getInstance().hasBalls(levelData)) {
            if (!ItemKind.BirdEgg.isTarget(levelData)) return true;
        }

        if (SpriteBallFactory.getInstance().hasBalls(levelData)) {
            if (!ItemKind.Sprite.isTarget(levelData)) return true;
        }

        if (CatBesomBall.getInstance().hasBalls(levelData)) {
            if (!ItemKind.CatBesom.isTarget(levelData)) return true;
        }

        if (OwlBall.getInstance().hasBalls(levelData)) {
            if (!ItemKind.Owl.isTarget(levelData)) return true;
        }

        return false;
    }
}
