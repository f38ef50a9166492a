/*
 * Holds one ranking row's values, set once in the constructor. isSelf tells whether the row is the
 * local player's by comparing its uuid with the signed-in user id.
 */
package ranking;

import com.badlogic.gdx.services.PlayerInfo;

/**
 * One row of a championship ranking.
 */
public class RankEntry {
    private final int rank;
    private final String uuid;
    private final String name;
    private final int score;
    private final int badgeLevel;
    private final int avatarId;

    public RankEntry(int rank, String uuid, String name, int score, int badgeLevel, int avatarId) {
        this.rank = rank;
        this.uuid = uuid;
        this.name = name;
        this.score = score;
        this.badgeLevel = badgeLevel;
        this.avatarId = avatarId;
    }

    /**
     * 1-based place in the list.
     */
    public int getRank() {
        return rank;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getAvatarId() {
        return avatarId;
    }

    /**
     * Championship level reached, shown as the row's badge.
     */
    public int getBadgeLevel() {
        return badgeLevel;
    }

    /**
     * The row belongs to the player on this device.
     */
    public boolean isSelf() {
        // The null check means a row without a uuid never counts as the player's. equals also
        // gives false when the user id is null.
        return uuid != null && uuid.equals(PlayerInfo.getUserId());
    }
}
