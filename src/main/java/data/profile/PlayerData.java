/*
 * Public stats fields filled in by callers, next to read-only account fields that stay empty in
 * this class. Only the buyer flag is persisted, through AdProvider's store under the key "buyer",
 * so AdProvider.instance must be set before isBuyer or setUpdated is called.
 */
package data.profile;

import platform.AdProvider;

/**
 * The player's profile as reported to the game server: the account it is linked to, whether the
 * player has paid, and the level totals LevelManager.collectStats gathers before each report.
 */
public class PlayerData {
    /**
     * Levels passed in an unbroken run from level 1.
     */
    public int passLevels;
    /**
     * Sum of the best stars of those levels.
     */
    public int stars;
    /**
     * Sum of their best combos.
     */
    public int scores;
    /**
     * "stars,combo;" for each of those levels.
     */
    public String levels = "";

    /**
     * No Facebook login in this build: the account fields stay empty.
     */
    private String facebookId = "";
    private String accessToken = "";
    private String signature = "";
    private String channel = "";
    private int cost;

    public String getFacebookId() {
        return facebookId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * A player who has had a purchase delivered counts as a buyer, kept in the player's store.
     */
    public boolean isBuyer() {
        // False for a player who never had the flag saved.
        return AdProvider.instance.getStore().getBoolean("buyer", false);
    }

    public int getCost() {
        return cost;
    }

    public void setUpdated(boolean updated) {
        // Writes the buyer flag rather than any update marker, and flushes at once so the value is
        // written out immediately.
        AdProvider.instance.getStore().putBoolean("buyer", updated).flush();
    }
}
