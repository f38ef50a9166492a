/*
 * Maps each level-pass reward guide to the item stack granted for it; for example, the lightning
 * guide grants two lightning props.
 */
package app.map;

import app.item.PropType;

import game2.Guide;
import game2.ItemStack;

/**
 * Defines level pass rewards.
 */
enum PassReward {
    REWARD_7(Guide.LevelPassReward_GPLightning, new ItemStack(PropType.GAME_PROP_LIGHTING, 2)),
    REWARD_8(Guide.LevelPassReward_GPRainbow, new ItemStack(PropType.GAME_PROP_RAINBOW_BALL, 2)),
    REWARD_21(Guide.LevelPassReward_GPBlackHole, new ItemStack(PropType.GAME_PROP_BLACK_HOLE, 2)),
    REWARD_24(Guide.LevelPassReward_GPClearAll, new ItemStack(PropType.GAME_PROP_CLEAR_ALL, 1));

    final Guide reward;
    final ItemStack item;

    PassReward(Guide guide, ItemStack itemStack) {
        this.reward = guide;
        this.item = itemStack;
    }

    /**
     * Linear scan over every entry. Returns null for a guide with no entry, and for null itself.
     */
    static PassReward findByReward(Guide guide) {
        for (PassReward entry : values()) {
            if (entry.reward.equals(guide)) {
                return entry;
            }
        }
        return null;
    }
}
