/*
 * Placeholder for ad-granted boosts: the start and stop callbacks do nothing, and the only boost
 * never reports itself active.
 */
package ads;

import app.event.Callback;

/**
 * Boosts that watching an ad grants. Registered with the game's start and stop callbacks.
 */
public class AdsManager implements Callback {
    private static AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Nothing is loaded or released on start or stop.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * A boost granted by an ad; nothing in this build grants one, so none is active.
     */
    public enum AdType {
        /** Pets charge their skill faster. */
        PET_ENERGY;

        /**
         * Always false, so code that checks the pet-energy boost never sees it on.
         */
        public boolean isActive() {
            return false;
        }
    }
}
