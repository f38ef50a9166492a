/*
 * Flags levels where any of five collectible ball types (GhostBall, BirdEggBall,
 * SpriteBallFactory, CatBesomBall, OwlBall) has a positive value in its per-level sequence. Each
 * type is checked only when it has balls, and the first positive value ends the search.
 */
package app.level.check;

import app.ball.BirdEggBall;
import app.ball.CatBesomBall;
import app.ball.GhostBall;
import app.ball.OwlBall;
import app.ball.SpriteBallFactory;
import app.item.LevelData;

public class CollectIceRule extends LevelRule {
    CollectIceRule() {
        super("收集物带冰关卡:");
    }

    /**
     * Returns true on the first value above zero. A null or empty array, or one holding only zeros
     * and negatives, returns false.
     */
    private boolean hasPositive(int[] ices) {
        if (ices == null) return false;
        for (int h : ices) {
            if (h > 0) return true;
        }

        return false;
    }

    @Override
    public boolean matches(LevelData levelData) {
        // Example: if ghost balls exist with sequence {0, 2}, the 2 makes this return true without
        // checking the remaining types.
        if (GhostBall.getInstance().hasBalls(levelData)) {
            if (hasPositive(GhostBall.getInstance().getSequence(levelData))) return true;
        }

        if (BirdEggBall.getInstance().hasBalls(levelData)) {
            if (hasPositive(BirdEggBall.getInstance().getSequence(levelData))) return true;
        }

        if (SpriteBallFactory.getInstance().hasBalls(levelData)) {
            if (hasPositive(SpriteBallFactory.getInstance().getSequence(levelData))) return true;
        }

        if (CatBesomBall.getInstance().hasBalls(levelData)) {
            if (hasPositive(CatBesomBall.getInstance().getSequence(levelData))) return true;
        }

        if (OwlBall.getInstance().hasBalls(levelData)) {
            if (hasPositive(OwlBall.getInstance().getSequence(levelData))) return true;
        }

        return false;
    }
}
