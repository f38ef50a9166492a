/*
 * Flags levels with more than 225 balls or a speed value at or below 20 after scaling.
 */
package app.level.check;

import app.item.LevelData;

public class TooManyBallsRule extends LevelRule{
    TooManyBallsRule() {
        super("总球数大于225或速度小于等于20的关卡:");
    }

    @Override
    public boolean matches(LevelData levelData) {
        // getSpeedSeconds is multiplied by 1000: 0.02 gives 20 and matches, while 0.021 does not.
        return levelData.getNum() > 225
                || levelData.getSpeedSeconds() * 1000.0F <= 20.0F;
    }
}
