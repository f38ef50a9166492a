/*
 * Static accessors for player profile values kept in StorageKeys and in the AdProvider account.
 */
package com.badlogic.gdx.services;

import data.store.StorageKeys;
import pet.AvatarRepository;
import platform.AdProvider;

public class PlayerInfo {
    /**
     * Reads the value stored under avatarKey, default 1; if AvatarRepository reports it as not
     * unlocked, the default avatar id is saved and returned, so the stored value is corrected for
     * the next call.
     */
    public static int getCurrentLevel() {
        int level = StorageKeys.avatarKey.get(1);
        if (AvatarRepository.getInstance().isUnlocked(level)) {
            return level;
        } else {
            saveLevel(AvatarRepository.defaultAvatarId);
            return AvatarRepository.defaultAvatarId;
        }
    }

    public static void saveLevel(int level) {
        StorageKeys.avatarKey.set(level).flush();
    }

    public static String getPlayerName() {
        return StorageKeys.playerNameKey.get("Player");
    }

    public static String getUserId() {
        return AdProvider.instance.getAccount().getId();
    }

    public static boolean isLoggedIn() {
        return AdProvider.instance.getPlayerData().isBuyer();
    }

}
