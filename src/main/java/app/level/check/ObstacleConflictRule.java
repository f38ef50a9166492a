/*
 * Flags levels where two ball placements use the same position. conflictReport walks thirteen
 * position arrays in a fixed order and shares one set of positions already seen. conflictText
 * reports each position that is already in that set under the label of the array being scanned.
 * matches only checks whether the resulting report is non-empty.
 */
package app.level.check;

import app.item.LevelData;
import app.toolkit.GameUtils;

import java.util.HashSet;

public class ObstacleConflictRule extends LevelRule {
    ObstacleConflictRule() {
        super("是否存在障碍物冲突:");
    }

    /**
     * Returns 1 when a non-blank segment was appended and 0 otherwise, so the caller's sum counts
     * the labels that had conflicts.
     */
    private static int appendIfPresent(String value, StringBuilder text) {
        if (GameUtils.isBlank(value)) return 0;
        text.append(value);

        return 1;
    }

    /**
     * A position seen for the first time is added to the filter. Repeats, even within the same
     * array, are listed with a trailing underscore. A null array returns "" and leaves the filter
     * untouched.
     */
    private static String conflictText(HashSet<Integer> filter, int[] pos, String type) {
        StringBuilder text = new StringBuilder(type + "存在冲突!位置(");
        boolean has = false;

        if (pos == null) return "";

        for (int a : pos) {
            if (filter.contains(a)) {
                text.append(a).append("_");
                has = true;
            } else {
                filter.add(a);
            }
        }

        if (has) {
            text.append(")");
            return text.toString();
        }

        return "";
    }

    private static String conflictReport(LevelData levelData) {
        StringBuilder text = new StringBuilder("[关卡" + levelData.getLevelId() + ":");
        HashSet<Integer> filter = new HashSet<>();
        int plus = 0;

        // Order matters. With stone positions {3, 5} and blue stone positions {5, 7}, the clash at
        // 5 is reported under the second label, because the first array registered 5 before it.
        plus += appendIfPresent(conflictText(filter, levelData.getStonePos(), "幽灵"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getBlueStonePos(), "蓝色石头"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getBirdPos(), "精灵球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getKeyPos(), "猫扫帚扫帚球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getKeyBirdPos(), "猫扫帚猫球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getLavaPos(), "蝙蝠球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getTricolorPos(), "三色球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getButterFlyPos(), "鸟蛋球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getDiscolorPos(), "变色球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getLightningPos(), "闪电球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getBeePos(), "猫头鹰球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getEmptyInts(), "魔法球"), text);
        plus += appendIfPresent(conflictText(filter, levelData.getSpiderPos(), "蜘蛛球"), text);

        // The closing bracket and report are produced only when at least one segment was added;
        // otherwise the empty string signals no conflict.
        if (plus > 0) {
            text.append("]");
            return text.toString();
        }

        return "";
    }

    @Override
    public boolean matches(LevelData levelData) {
        String report = conflictReport(levelData);
        return !GameUtils.isBlank(report);
    }
}
