/*
 * Template for building a level's list of Ball entries; subclasses supply the plan counts,
 * weights, fixed counts and the Ball factory. generateBalls returns null when there is nothing to
 * build, then calls prepare. It then uses either the subclass's fixed counts or values generated
 * by splitting the plan's ball total into weighted group sizes. Each group is laid at a random
 * spot inside its plan's share of the level's number. buildBalls hands each resulting value, with
 * an optional sequence number, to createBall.
 */
package ball;

import app.item.LevelData;

import app.log.DebugLog;

import app.toolkit.GameFlags;
import app.toolkit.RandomUtil;

import java.util.ArrayList;

/**
 * Generates balls for level inputs based on configured distribution.
 */
public abstract class BallSetGenerator {
    public boolean hasBalls(LevelData levelData) {
        // True for a positive ball count or for any non-null plan array, even an empty one.
        return getBallCount(levelData) > 0 || getPlanCounts(levelData) != null;
    }

    private ArrayList<Ball> buildBalls(int[] counts, LevelData levelData) {
        ArrayList<Ball> balls = new ArrayList<>();
        if (counts == null) {
            return balls;
        }
        int groupIndex = 0;
        // A non-null sequence needs at least one entry per value in counts, and its entries are
        // used in order.
        int[] sequence = getSequence(levelData);
        for (int count : counts) {
            int number = 0;
            if (sequence != null) {
                groupIndex++;
                number = sequence[groupIndex - 1];
            }
            balls.add(createBall(levelData, count, number));
        }
        return balls;
    }

    private int[] generateSizes(LevelData levelData) {
        // The returned values are positions added by addRange, not group sizes. buildBalls passes
        // each one to createBall as its size argument.
        ArrayList<Integer> sizes = distributeBalls(levelData.getNum(), getPlanCounts(levelData), getWeights(levelData));
        int length = sizes.size();
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = sizes.get(i);
        }
        return result;
    }

    private ArrayList<Integer> distributeBalls(int assignedCount, int[] planCounts, int[] weights) {
        int[] safeWeights;
        if (weights == null) {
            // A single zero weight makes the total zero, so fillBallSizes turns every ball into a
            // single-ball group.
            safeWeights = new int[]{0};
        } else {
            safeWeights = weights;
        }
        int totalWeight = 0;
        for (int weight : safeWeights) {
            totalWeight += weight;
        }
        ArrayList<Integer> remaining = new ArrayList<>();
        fillBallSizes(planCounts, safeWeights, totalWeight, remaining);
        if (GameFlags.vibrationEnabled) {
            DebugLog.print("InserBallSet count:", planCounts, "prs:", safeWeights, "ARR:", remaining);
        }
        ArrayList<Integer> result = new ArrayList<>();
        if (planCounts.length == 0) {
            return result;
        }
        // Each plan gets an equal share of assignedCount; e.g. 10 over 3 plans gives base 3 and
        // remainder 1. An empty planCounts yields no ranges.
        int base = assignedCount / planCounts.length;
        int remainder = assignedCount % planCounts.length;
        // Each plan's share is split into count slots. A random group is drawn and placed inside
        // the slot under the cursor, and the cursor then skips the slots that group covers. For
        // example, base 5 with count 4 gives slotSize 1 and slotRemainder 1.
        for (int plan = 0; plan < planCounts.length; plan++) {
            int baseOffset = base * plan;
            int count = planCounts[plan];
            // Plans with a count below 1 get no groups, but their share still shifts the offsets
            // of later plans.
            if (count < 1) {
                continue;
            }
            if (plan == planCounts.length - 1) {
                // Only the last plan absorbs the remainder, and its baseOffset was already
                // computed from the unchanged base.
                base += remainder;
            }
            int slotSize = base / count;
            int slotRemainder = base % count;
            for (int cursor = 0; cursor < planCounts[plan]; cursor++) {
                if (remaining.isEmpty()) {
                    break;
                }
                int chosenSize = remaining.remove(RandomUtil.randomIndex(remaining.size())).intValue();
                int slotStart = computeSlot(baseOffset, cursor, slotRemainder, slotSize, chosenSize);
                if (cursor == 0) {
                    // Shifting the first slot back by the remainder lets the plan's first group
                    // start at baseOffset itself.
                    slotStart -= slotRemainder;
                }
                addRange(slotStart, chosenSize, result);
                // Together with the loop increment, this moves the cursor past all chosenSize
                // slots the group occupies.
                cursor += chosenSize - 1;
            }
            if (remaining.isEmpty()) {
                break;
            }
        }
        return result;
    }

    // Weight i stands for groups of i + 2 balls; balls left over become single-ball groups.
    private void fillBallSizes(int[] planCounts, int[] weights, float totalWeight, ArrayList<Integer> remaining) {
        int totalBalls = 0;
        for (int count : planCounts) {
            totalBalls += count;
        }
        // totalWeight2 becomes the expected group size. At 100 or above, weights are normalized by
        // their sum. Below 100 they are percentages, and the missing share counts as size-1
        // groups.
        float totalWeight2 = 0.0f;
        if (totalWeight >= 100.0f) {
            for (int i = 0; i < weights.length; i++) {
                totalWeight2 += (weights[i] / totalWeight) * (i + 2);
            }
        } else {
            for (int i = 0; i < weights.length; i++) {
                totalWeight2 += (weights[i] / 100.0f) * (i + 2);
            }
            totalWeight2 += (100.0f - totalWeight) / 100.0f;
            totalWeight = 100.0f;
        }
        // Expected number of groups. For example, planCounts {10} and weights {50} give
        // totalWeight2 = 0.5*2 + 0.5 = 1.5 and weightedCount = 6.67. Size 2 then gets
        // (int)(2*6.67*0.5) = 6 balls, which is three pairs, leaving 4 singles: [2,2,2,1,1,1,1].
        float weightedCount = totalBalls / totalWeight2;
        int ballNumber = totalBalls;
        // Larger sizes are filled first, and each stops once fewer balls remain than its size, so
        // the groups never add up to more than the ball total.
        for (int i = weights.length - 1; i >= 0; i--) {
            int size = i + 2;
            int count2 = (int) (size * weightedCount * (weights[i] / totalWeight));
            if (count2 >= size && size <= ballNumber) {
                int spawn = count2 / size;
                for (int j = 0; j < spawn; j++) {
                    remaining.add(Integer.valueOf(size));
                    ballNumber -= size;
                    if (ballNumber < size) {
                        break;
                    }
                }
            }
        }
        if (GameFlags.vibrationEnabled) {
            DebugLog.print("InserBallSet 生成球总数[", Integer.valueOf(ballNumber), "] 总概率[", Float.valueOf(totalWeight2), "] 单概率球数[", Float.valueOf(weightedCount), "]");
            DebugLog.print("InserBallSet 剩余未分配球数[", Integer.valueOf(ballNumber), "] 球组分配:", remaining);
        }
        if (ballNumber <= 0) {
            return;
        }
        for (int i = 0; i < ballNumber; i++) {
            remaining.add(1);
        }
    }

    protected int computeSlot(int base, int offset, int remainder, int size, int chosenSize) {
        // The start is the plan offset, plus offset slots of the given size, plus the remainder,
        // plus a random term bounded by size * chosenSize. For example, base 0, offset 2, size 2
        // and remainder 1 give 0 + 2*2 + 1 + r.
        return base + (offset * size) + remainder + RandomUtil.randomIndex(size * chosenSize);
    }

    protected int[] countQualifying(int count, int[] pool) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int matches = 0;
            for (int value : pool) {
                // Each pool value acts as a percent chance against a fresh random draw, made per
                // value and per entry.
                if (value > RandomUtil.randomIndex(100)) {
                    matches++;
                }
            }
            result[i] = matches;
        }
        return result;
    }

    protected abstract Ball createBall(LevelData levelData, int size, int sequenceIndex);

    public ArrayList<Ball> generateBalls(LevelData levelData) {
        if (!hasBalls(levelData)) {
            return null;
        }
        prepare();
        if (usesFixedPlan(levelData)) {
            return buildBalls(getCounts(levelData), levelData);
        }
        return buildBalls(generateSizes(levelData), levelData);
    }

    protected abstract int[] getPlanCounts(LevelData levelData);

    public abstract int[] getCounts(LevelData levelData);

    protected abstract int[] getWeights(LevelData levelData);

    protected abstract int getBallCount(LevelData levelData);
    protected abstract void prepare();

    protected int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    protected boolean isEmptyArray(int[] values) {
        return values == null || values.length == 0;
    }

    public abstract boolean usesFixedPlan(LevelData levelData);

    protected void addRange(int start, int length, ArrayList<Integer> target) {
        int value = start;
        // Start 0 is moved to 1, so start 0 with length 3 gives 1, 2, 3, the same as start 1.
        if (value == 0) {
            value = start + 1;
        }
        for (int i = 0; i < length; i++) {
            target.add(Integer.valueOf(value + i));
        }
    }

    public int getTotalBalls(LevelData levelData) {
        // Fixed plans report getBallCount. Otherwise this returns the sum of the plan counts, and
        // iterating a null plan array throws.
        if (usesFixedPlan(levelData)) {
            return getBallCount(levelData);
        }
        int total = 0;
        for (int count : getPlanCounts(levelData)) {
            total += count;
        }
        return total;
    }

    public int[] getSequence(LevelData levelData) {
        // There is no sequence by default, so buildBalls gives every ball the number 0.
        return null;
    }
}
