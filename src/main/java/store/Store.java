/*
 * REMOVE_ADS has no ownership record of its own; isOwned reads the buyer flag of the ad provider's
 * player data on every call.
 */
package store;

import platform.AdProvider;

/**
 * Products of the store that change how the game runs.
 */
public class Store {
    public enum Product {
        /** "Buy any goods will remove Ads forever!": owned once the player has paid for anything. */
        REMOVE_ADS;

        public boolean isOwned() {
            return AdProvider.instance.getPlayerData().isBuyer();
        }
    }
}
