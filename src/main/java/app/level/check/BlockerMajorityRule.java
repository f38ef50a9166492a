/*
 * Flags levels where obstacle balls make up more than half of the level's total ball count.
 */
package app.level.check;

import ball.BallSetGenerator;
import app.item.LevelData;

public class BlockerMajorityRule extends LevelRule {

    BlockerMajorityRule() {
        super("障碍球数大于总球数一半的关卡");
    }

    @Override
    public boolean matches(LevelData levelData) {
        int total = levelData.getNum();

        // The test is strictly more than half. With 30 balls, 16 blockers give 32 > 30 and match,
        // while 15 give exactly half and do not.
        return countBlockers(levelData) * 2 > total;
    }

    /**
     * Sums getTotalBalls over the inherited generator list, skipping generators that have no balls
     * in the level.
     */
    int countBlockers(LevelData levelData){
        int ret = 0;

        for (BallSetGenerator item : items) {
            if (item.hasBalls(levelData)){
                ret += item.getTotalBalls(levelData);
            }
        }

        return ret;
    }
}
