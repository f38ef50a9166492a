/*
 * A read-only data holder with no setters. Gson fills the private fields by key, and a key missing
 * from the server row leaves its field at the Java default (null, 0 or false).
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the score ranking as the server sends it; Gson binds the short keys.
 */
public class RankEntry {
    /**
     * Each annotation binds a short JSON key to the field below it, for example "sc" to score.
     */
    @SerializedName("ud")
    private String uuid;

    @SerializedName("nn")
    private String name;

    @SerializedName("sc")
    private int score;

    /**
     * Level badge shown beside the name.
     */
    @SerializedName("lv")
    private int badge;

    @SerializedName("av")
    private int avatar;

    /**
     * The player owns the pass, which gives the row its gold frame.
     */
    @SerializedName("vp")
    private boolean vip;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getBadge() {
        return badge;
    }

    public int getAvatar() {
        return avatar;
    }

    public boolean isVip() {
        return vip;
    }
}
