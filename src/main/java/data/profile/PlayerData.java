package data.profile;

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
    /**
     * Set once a purchase has been delivered this run.
     */
    private boolean updated;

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
     * A player who has had a purchase delivered counts as a buyer.
     */
    public boolean isBuyer() {
        return updated;
    }

    public int getCost() {
        return cost;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
