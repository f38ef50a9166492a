/*
 * Sends analytics for level entries, level results, ads, payments and user properties. The first
 * getInstance call registers listeners on GameRegistry task lists, so keyCache, resultHandlers and
 * adRequests events flow into the private upload methods, while sendEvent, sendRaw, uploadPay and
 * uploadProps are called directly. A Preferences store fetched as UploadService keeps a per-level
 * entry marker and the last paid amount, which later result and property reports read back.
 */
package com.badlogic.gdx.services;

import analytics.Analytics;
import app.event2.Listeners;
import app.game.play.GameStage;
import app.item.Currency;
import app.item.LevelData;
import app.item.PropType;
import data.store.ResourceCache;
import game.ball.GameStats;
import game.core.LevelManager;
import game3.DebugMenu;
import pet.PetSystem;
import com.badlogic.gdx.Preferences;
import prefs.IndexedPrefs;
import prefs.IntState;

import java.util.HashMap;

public class EventUploader {
    private static EventUploader instance = null;
    private final static Preferences uploadTag;
    private static final IndexedPrefs enterEvent;
    private static final IntState payEvent;

    static {
        uploadTag = ResourceCache.get("UploadService");
        // Both helpers write into the same uploadTag Preferences; enterEvent stores values under
        // keys made from the enter%s pattern and the buildKey string.
        enterEvent = new IndexedPrefs("enter%s", uploadTag);
        payEvent = new IntState("payAmount", uploadTag);
    }

    private EventUploader() {
        bindListeners();
    }

    public static EventUploader getInstance() {
        if (instance == null) {
            instance = new EventUploader();
        }
        return instance;
    }

    /**
     * Labels are the names sent to analytics and also prefix the stored entry keys; fromLevel
     * treats every replayable level as CHAMPION and every other level as COMMON.
     */
    public enum LevelMode {
        COMMON("普通关卡"), CHAMPION("冠军赛关卡");

        final String label;

        LevelMode(String label) {
            this.label = label;
        }

        public static LevelMode fromLevel(LevelData level) {
            return level.isReplayable() ? CHAMPION : COMMON;
        }
    }

    /**
     * Concatenates label and id with no separator, e.g. COMMON with level 12 gives the COMMON
     * label followed by 12; the label keeps keys for the two modes apart.
     */
    private String buildKey(int levelId, LevelMode type) {
        return type.label + levelId;
    }


    /**
     * Runs from the constructor, so the listeners are added once, when the singleton is first
     * created; events raised before the first getInstance call are not reported.
     */
    private void bindListeners() {
        EventUploader uploader = this;
        GameRegistry.ResultListeners.keyCache.addDefault(Listeners.ofRunnable(() -> uploader.uploadEnter()));
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer((result) -> uploader.uploadResult(result)));
        GameRegistry.adRequests.addDefault(Listeners.ofConsumer((req) -> uploader.handleAd(req)));
    }

    /**
     * Maps each of the two AdType values to its own Analytics call, passing the ad id.
     */
    private void handleAd(GameRegistry.AdRequest ad) {
        switch (ad.getAdType()) {
            case INTERSTITIAL:
                Analytics.logWatchInterstitial(ad.getAdId());
                break;
            case VIDEO_AD:
                Analytics.logWatchVideoAd(ad.getAdId());
                break;
        }
    }

    /**
     * Reads the level currently in GameStage, logs the entry, then writes 1 under that level's key
     * and flushes, so uploadResult can later read the marker for the same level and mode.
     */
    private void uploadEnter() {
        LevelData lv = GameStage.instance.getLevel();
        final int levelId = lv.getLevelId();
        final LevelMode type = LevelMode.fromLevel(lv);
        Analytics.logEnterLevel(levelId, type.label);
        String key = buildKey(levelId, type);
        enterEvent.put(key, 1).flush();
    }

    private void uploadResult(GameRegistry.ResultListeners.LevelResult result) {
        // Takes the level from the static LevelResult.resultHandler field rather than from the
        // result argument, so that field must be set before resultHandlers fire.
        LevelData lv = GameRegistry.ResultListeners.LevelResult.resultHandler;
        final int levelId = lv.getLevelId();
        final LevelMode type = LevelMode.fromLevel(lv);
        String key = buildKey(levelId, type);
        // Reports the entry marker uploadEnter stored for this level together with deaths,
        // distance and id counts taken from GameStats.
        Analytics.logFinishLevel(levelId, type.label, result.label, enterEvent.get(key), GameStats.getInstance().getDeaths(), GameStats.getInstance().getDistance(), GameStats.getInstance().getIdCounts());
    }

    public void sendEvent(String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", key);
        params.put("info", value);
        sendRaw("event_e", params);
    }

    public void sendRaw(String key, HashMap<String, Object> params) {
        Analytics.logEvent(key, params);
    }

    /**
     * The amount is saved only outside debug mode and set replaces the earlier value, so
     * uploadProps reports the latest amount, not a total; the pay event is logged either way with
     * the current level.
     */
    public void uploadPay(String message, int amount, String type, String text3) {
        if (!DebugMenu.DebugLog.isDebugActive()) {
            payEvent.set(amount).flush();
        }
        Analytics.logPay(message, amount, type, text3, LevelManager.getCurrentLevel());
    }

    /**
     * Fills one map with coin and spar balances, current level, stored payAmount and one prop_<id>
     * entry per PropType, then lets PetSystem add pet states to the same map before logging.
     */
    public void uploadProps() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("coin", Currency.COIN.getAmount());
        props.put("spar", Currency.SPAR.getAmount());
        props.put("nowLevel", LevelManager.getCurrentLevel());
        props.put("payAmount", payEvent.get());
        final PropType[] types = PropType.values();
        for (final PropType type : types) {
            props.put("prop_" + type.getId(), type.getAmount());
        }
        PetSystem.getInstance().fillPetStates(props);
        Analytics.logUserProperties(props);
    }
}
