/*
 * Holds one gift box's row in final fields read through getters; hasLives and isTopRank derive
 * flags from the picture number and the price.
 */
package app.model;

import game2.ItemStack;

import java.util.ArrayList;

/**
 * One gift box of the magic gift event (a row of config/activities/melroMex.txt): its price, its
 * place in the chain of boxes, the box picture and the items inside.
 */
public class ChallengeResult {
    /**
     * Price in cents, which also picks the product sold; 0 is a free box.
     */
    private final int rank;
    /**
     * Position of the box in the chain; boxes open in this order.
     */
    private final int stars;
    /**
     * Number of the box picture, 0 for none.
     */
    private final int lives;
    /**
     * The list passed to the constructor is stored as is and returned by getRewards, so changes
     * through either reference show in both.
     */
    private final ArrayList<ItemStack> rewards;

    public ChallengeResult(int rank, int stars, int lives, ArrayList<ItemStack> rewards) {
        this.rank = rank;
        this.stars = stars;
        this.lives = lives;
        this.rewards = rewards;
    }

    public int getRank() {
        return rank;
    }

    public int getStars() {
        return stars;
    }

    public int getLives() {
        return lives;
    }

    /**
     * True when the box has a picture.
     */
    public boolean hasLives() {
        return lives > 0;
    }

    /**
     * The free box: it costs nothing.
     */
    public boolean isTopRank() {
        // Also true for a negative price.
        return rank <= 0;
    }

    public ArrayList<ItemStack> getRewards() {
        return rewards;
    }
}
