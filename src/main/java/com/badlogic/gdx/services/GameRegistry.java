/*
 * Static registry of shared task lists where game events meet their listeners: counters, shop
 * items, ad requests, level results and a keyed action cache. Listeners attach elsewhere;
 * EventUploader, for example, adds defaults to adRequests, keyCache and resultHandlers.
 */
package com.badlogic.gdx.services;

import app.event2.RunnableAction;
import app.item.LevelData;
import app.taskqueue.ArgTaskList;
import app.taskqueue.TaskList;
import app.ui.popup.PopupView;

public class GameRegistry {
    public static final ArgTaskList<Integer> counters = new ArgTaskList<>();
    public static final ArgTaskList<PopupView> shopItems = new ArgTaskList<>();
    public static final ArgTaskList<AdRequest> adRequests = new ArgTaskList<>();

    /**
     * Immutable pair of ad type and ad id handed to adRequests listeners.
     */
    public static class AdRequest {
        private final AdType adType;
        private final String adId;

        public AdRequest(AdType adType, String adId) {
            this.adType = adType;
            this.adId = adId;
        }

        public AdType getAdType() {
            return adType;
        }

        public String getAdId() {
            return adId;
        }



        public enum AdType {
            INTERSTITIAL,VIDEO_AD
        }
    }

    /**
     * Keyed store of one-shot actions: put files an action under a tag, and take returns it and
     * removes it.
     */
    public static class DataCache {
        private static final TaskList cache;
        static {
            cache = new TaskList();
        }

        public static void put(String key, RunnableAction val) {
            cache.add(key, cache.getCounter() + 1, val);
        }

        /**
         * Returns null when the key is absent; after a take, a second take for the same key also
         * returns null until it is put again.
         */
        public static RunnableAction take(String key) {
            if (cache.containsTag(key)) {
                RunnableAction runnableAction = (RunnableAction) cache.getByTag(key);
                cache.removeByTag(key);
                return runnableAction;
            }
            return null;
        }
    }

    public static class ResultListeners {
        public static final ArgTaskList<LevelData> levelListeners = new ArgTaskList<>();
        public static final TaskList keyCache = new TaskList();
        public static final ArgTaskList<LevelResult> resultHandlers = new ArgTaskList<>();

        public enum LevelResult {
            NEW_WIN("最新关卡胜利"), OLD_WIN("旧关卡胜利"), LOSE("关卡失败"), BACK("关卡退出");

            /**
             * Static field shared by all constants that holds the level of the result being
             * reported; EventUploader.uploadResult reads it, so it must be assigned before
             * resultHandlers run.
             */
            public static LevelData resultHandler;
            public final String label;

            LevelResult(String label) {
                this.label = label;
            }
        }
    }
}
