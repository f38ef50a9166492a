package data.store;

import storage.KeyValueStore;
import prefs.AvatarState;
import prefs.FlagPrefs;
import prefs.IntState;
import prefs.SpriteKeyPrefs;

public class StorageKeys {
    private static final KeyValueStore store;
    public static final SpriteKeyPrefs spriteKeyA;
    public static final SpriteKeyPrefs spriteKeyB;
    public static final IntState avatarKey;
    public static final FlagPrefs gsKeyFormat;
    public static final AvatarState playerNameKey;

    static {
        store = TokenKeys.getGraphToken();
        spriteKeyA = new SpriteKeyPrefs("4c2ay3", StorageKeys.store);
        spriteKeyB = new SpriteKeyPrefs("2vv6Tjw", StorageKeys.store);
        avatarKey = new IntState("AVATA", StorageKeys.store);
        gsKeyFormat = new FlagPrefs("GS_%s", StorageKeys.store);
        playerNameKey = new AvatarState("PLAYERNAME", StorageKeys.store);
    }
}
