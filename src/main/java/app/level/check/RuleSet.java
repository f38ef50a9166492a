/*
 * Holds eight level rules in a fixed order and runs every one against each level passed to check.
 * Each rule keeps its own report, so one RuleSet collects results across many levels. printAll
 * then writes each rule's report on its own line.
 */
package app.level.check;

import app.item.LevelData;
import app.log.DebugLog;

import java.util.ArrayList;

public class RuleSet {
    ArrayList<LevelRule> rules;

    public RuleSet() {
        rules = new ArrayList<>();
        rules.add(new IceLayerRule());
        rules.add(new ObstacleConflictRule());
        rules.add(new TooManyBallsRule());
        rules.add(new CollectTargetRule());
        rules.add(new TimeModeCollectRule());
        rules.add(new BlockerMajorityRule());
        rules.add(new CollectIceRule());
        rules.add(new ThreeColorRule());
    }

    public void check(LevelData levelData) {
        for (LevelRule r : rules) {
            r.checkAndAppend(levelData);
        }
    }

    public void printAll() {
        for (LevelRule r : this.rules) {
            DebugLog.print(r.describe(), "\n");
        }
    }
}
