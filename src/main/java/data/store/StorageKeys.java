/*
 * Binds the sprite flags, avatar, GS-format flags and player name fields to one shared store from
 * TokenKeys.getGraphToken, each under a fixed key.
 */
package data.store;

import com.badlogic.gdx.Preferences;
import prefs.AvatarState;
import prefs.FlagPrefs;
import prefs.IntState;
import prefs.BoolState;

public class StorageKeys {
    private static final Preferences store;
    public static final BoolState spriteKeyA;
    public static final BoolState spriteKeyB;
    public static final IntState avatarKey;
    public static final FlagPrefs gsKeyFormat;
    public static final AvatarState playerNameKey;

    static {
        store = TokenKeys.getGraphToken();
        spriteKeyA = new BoolState("4c2ay3", StorageKeys.store);
        spriteKeyB = new BoolState("2vv6Tjw", StorageKeys.store);
        avatarKey = new IntState("AVATA", StorageKeys.store);
        gsKeyFormat = new FlagPrefs("GS_%s", StorageKeys.store);
        playerNameKey = new AvatarState("PLAYERNAME", StorageKeys.store);
    }
}
