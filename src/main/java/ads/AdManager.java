/*
 * Hands a rewarded-video offer to app.toolkit.AdManager and turns its result into one of two
 * callbacks, so a dialog can let the player watch an ad instead of paying. One shared instance is
 * made on first use.
 */
package ads;

import callback.Callback;

/**
 * Ads offered from dialogs: a rewarded video in exchange for a price, and the banner.
 * Shows through app.toolkit.AdManager.
 */
public class AdManager {
    private static AdManager instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Offers a rewarded video instead of paying cost coins: onConfirm runs when it was watched to
     * the end, onCancel when it failed or there was none.
     */
    public void showReward(int cost, Callback onConfirm, Callback onCancel) {
        // The placement name carries the price, so a cost of 50 asks for "reward_50".
        app.toolkit.AdManager.showRewardedVideo("reward_" + cost, result -> {
            if (result == app.toolkit.AdManager.RewardResult.FINISH) {
                onConfirm.invoke();
            } else {
                onCancel.invoke();
            }
        });
    }

    /** This build shows no banner ads, so there is none to hide. */
    public void hideBanner() {
    }
}
