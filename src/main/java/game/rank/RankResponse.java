package game.rank;

import com.google.gson.annotations.SerializedName;

import model.RankEntry;

import java.util.ArrayList;

/**
 * Gson binds the short JSON keys "rk" and "sc". The fields keep their defaults of 0 and null when
 * a key is absent.
 */
public class RankResponse {
    @SerializedName("rk")
    private int rank;

    @SerializedName("sc")
    private ArrayList<RankEntry> scores;

    public int getRank() {
        return rank;
    }

    /**
     * Can be null if the response has no "sc" key. RankScreen calls size() on it without checking.
     */
    public ArrayList<RankEntry> getScores() {
        return scores;
    }
}
