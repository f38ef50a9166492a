/*
 * Flags levels whose fixed three-color ball plan holds a count larger than the level's total ball
 * count.
 */
package app.level.check;

import app.ball.ThreeColorBallFactory;
import app.item.LevelData;

public class ThreeColorRule extends LevelRule {
    ThreeColorRule() {
        super("检测三色球位置超出总球数的关卡:");
    }

    private boolean anyAbove(int max, int[] aa) {
        for (int a : aa) {
            if (a > max) return true;
        }

        return false;
    }

    @Override
    public boolean matches(LevelData _levelData) {
        // Levels without three-color balls or without a fixed plan are skipped. With 40 balls,
        // counts {10, 45} match because 45 > 40.
        if (!ThreeColorBallFactory.getInstance().hasBalls(_levelData)) return false;
        if (!ThreeColorBallFactory.getInstance().usesFixedPlan(_levelData)) return false;
        return anyAbove(_levelData.getNum(), ThreeColorBallFactory.getInstance().getCounts(_levelData));
    }
}
