package com.badlogic.gdx.services;

import data.store.StorageKeys;
import pet.LevelRange;
import platform.AdProvider;

public class PlayerInfo {
    /**
     * Defaults to 1 when nothing is stored. A value outside the valid range is replaced by
     * defaultLevel and persisted before it is returned.
     */
    public static int getCurrentLevel() {
        int level = StorageKeys.avatarKey.getInt(1);
        if (LevelRange.getInstance().isValidLevel(level)) {
            return level;
        } else {
            saveLevel(LevelRange.defaultLevel);
            return LevelRange.defaultLevel;
        }
    }

    public static void saveLevel(int level) {
        StorageKeys.avatarKey.setInt(level).flush();
    }

    public static String getPlayerName() {
        return StorageKeys.playerNameKey.getString("Player");
    }

    public static String getUserId() {
        return AdProvider.instance.getAccount().getId();
    }

    public static boolean isLoggedIn() {
        return AdProvider.instance.isLoggedIn();
    }

}
