/*
 * One instance, published in the static field, fronts the host platform. Most ad, store and
 * purchase calls pass straight to the PlatformApi, while the account id, the settings store and
 * the per-frame listeners live here. The settings store opens lazily and holds the account id, so
 * both need libGDX to be running. getPlayerData and getStats share one PlayerData object, and the
 * ad state is kept only in memory for this run.
 */
package platform;

import callback.BiCallback;
import callback.ResultCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.SnapshotArray;

import data.profile.PlayerData;

import engine.PlatformApi;

import ui.gesture.ProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The game's side of the platform: ads, purchases, store pages, the player's account and stats,
 * the settings store and the per-frame listeners. It forwards what only the host can do to the
 * {@link PlatformApi} it was made with (platform/PlatformBridge on Android).
 */
public class AdProvider {
    /**
     * The one provider; the launcher publishes it before the game starts.
     */
    public static AdProvider instance;

    private static final String STORE_NAME = "platform";
    /**
     * The account id is saved under this key in the same store.
     */
    private static final String ACCOUNT_ID_KEY = "accountId";

    private final PlatformApi platform;
    private final String deviceModel;
    /**
     * One object backs getPlayerData, getStats, isLoggedIn and getBuyFlag.
     */
    private final PlayerData playerData = new PlayerData();
    private final Account account = new Account();
    private final AdState state = new AdState();
    private final SnapshotArray<ProgressListener> updateListeners = new SnapshotArray<>(ProgressListener.class);
    private Preferences store;

    public AdProvider(PlatformApi platform, String deviceModel) {
        this.platform = platform;
        this.deviceModel = deviceModel;
    }

    // Ads .....................................................................................

    public boolean isInterstitialReady() {
        return platform.isInterstitialAvailable();
    }

    public boolean isVideoReady() {
        return platform.isVideoAvailable();
    }

    public void showInterstitial(String from, ResultCallback<Boolean> callback) {
        platform.showInterstitialAd(from, callback);
    }

    public void showVideo(String from, ResultCallback<Boolean> callback) {
        platform.showVideoAd(from, callback);
    }

    /**
     * Plays a video for the given ad; nothing is rewarded, so the result is only logged.
     */
    public void showVideoAd(String adId) {
        // The ad id goes in the same position that showVideo fills with the calling screen's name.
        platform.showVideoAd(adId, result -> Gdx.app.log("AdProvider", "video [" + adId + "] watched: " + result));
    }

    /**
     * Called after each scene switch, the place of a banner ad (ads.AdManager.hideBanner hides it
     * in dialogs). This build shows no banner, so the switch only keeps the full-screen ads loaded;
     * interstitials come from the level flow (app.battle.AdHelper).
     */
    public void showAd() {
        // This is the same call as onStageReady: both only ask the platform to load ads.
        platform.loadAd();
    }

    /**
     * Called once the game's stage is up: ads start loading.
     */
    public void onStageReady() {
        platform.loadAd();
    }

    // Store pages .............................................................................

    public void rate() {
        platform.rateApp();
    }

    /** This game's store page, where it is rated. */
    public void openStore() {
        // Same as rate(); to open another app's page, use the overload that takes a package name.
        platform.rateApp();
    }

    public void openStore(String packageName) {
        // The package name is appended to the market details query as given, with no encoding, and
        // the result is opened through Gdx.net.
        Gdx.net.openURI("market://details?id=" + packageName);
    }

    /**
     * No more-games page is configured in this build; the request is logged.
     */
    public void showMoreGames() {
        Gdx.app.log("AdProvider", "more games: no page configured");
    }

    // Purchases ...............................................................................

    /** The callback is told (orderId, sku) only when the purchase is paid. */
    public void purchase(String sku, BiCallback<String, String> callback, String from) {
        // The source name is forwarded along with the SKU; paying and reporting are left to the
        // platform.
        platform.purchase(sku, callback, from);
    }

    // Player ..................................................................................

    public Account getAccount() {
        return account;
    }

    /** Logged in means a Facebook account is linked. */
    public boolean isLoggedIn() {
        String facebookId = playerData.getFacebookId();
        // A null Facebook id and an empty one both count as not logged in.
        return facebookId != null && !facebookId.isEmpty();
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    /** Same object as {@link #getPlayerData()}: the level totals the game reports. */
    public PlayerData getStats() {
        return playerData;
    }

    /** "1" when the player has paid for anything, else "0". */
    public String getBuyFlag() {
        return playerData.isBuyer() ? "1" : "0";
    }

    public Locale getLocale() {
        return platform.getLocale();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public AdState getState() {
        return state;
    }

    // Storage .................................................................................

    /** The settings store; opened on first use, once libGDX is up. */
    public Preferences getStore() {
        if (store == null) {
            // The store is opened under the name "platform", so Gdx.app must exist by the first
            // call.
            store = Gdx.app.getPreferences(STORE_NAME);
        }
        return store;
    }

    public Preferences getPrefs() {
        return getStore();
    }

    // Per-frame listeners .....................................................................

    public void addUpdateListener(ProgressListener listener) {
        // Listeners are compared by identity, so one listener object is held once however often it
        // is added.
        if (!updateListeners.contains(listener, true)) {
            updateListeners.add(listener);
        }
    }

    public void removeUpdateListener(ProgressListener listener) {
        updateListeners.removeValue(listener, true);
    }

    /**
     * Hands the frame's delta to every update listener; the application listener calls it once
     * per frame. Listeners may add or remove listeners while they run.
     */
    public void update(float delta) {
        // begin takes a snapshot, and n is fixed from the size at the start, so a listener added
        // during the loop first runs on the next frame. end must follow begin to release the
        // snapshot.
        ProgressListener[] listeners = updateListeners.begin();
        for (int i = 0, n = updateListeners.size; i < n; i++) {
            listeners[i].onProgress(delta);
        }
        updateListeners.end();
    }

    /**
     * The player's account: an id made on first use and kept in the store.
     */
    public class Account {
        public String getId() {
            Preferences prefs = getPrefs();
            String id = prefs.getString(ACCOUNT_ID_KEY, "");
            if (id.isEmpty()) {
                // This runs only when nothing is stored yet. A random UUID without its hyphens, 32
                // hex characters, is saved and flushed, so every later call returns the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.putString(ACCOUNT_ID_KEY, id).flush();
            }
            return id;
        }

        /** Deletes the account: all of the app's local data. */
        public void delete() {
            platform.clearCache();
        }
    }

    /**
     * Ad state of this run: the house ads already shown, by name.
     */
    public static class AdState {
        private final Map<String, Boolean> shownAds = new HashMap<>();

        public Map<String, Boolean> getShownAds() {
            // Returns the live map, so callers record shown ads in it directly; nothing writes it
            // to the store.
            return shownAds;
        }
    }
}
