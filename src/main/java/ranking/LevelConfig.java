/*
 * Holds one rank's box id and reward items, set once in the constructor. getRewards returns the
 * very list it was given, so changing that list changes the reward.
 */
package ranking;

import game2.ItemStack;

import java.util.ArrayList;

/**
 * The championship reward for one final rank (a row of config/module/champion.txt): the box shown
 * and the items it holds.
 */
public class LevelConfig {
    private final int rank;
    private final int boxId;
    private final ArrayList<ItemStack> rewards;

    public LevelConfig(int rank, int boxId, ArrayList<ItemStack> rewards) {
        this.rank = rank;
        this.boxId = boxId;
        this.rewards = rewards;
    }

    public int getBoxId() {
        return boxId;
    }

    public ArrayList<ItemStack> getRewards() {
        return rewards;
    }
}
