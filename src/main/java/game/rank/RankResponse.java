package game.rank;

import com.google.gson.annotations.SerializedName;

import model.RankEntry;

import java.util.ArrayList;

/**
 * Gson binds the short JSON keys "rk" and "sc". The fields keep their defaults of 0 and an empty
 * list when a key is absent.
 */
public class RankResponse {
    @SerializedName("rk")
    private int rank;

    @SerializedName("sc")
    private ArrayList<RankEntry> scores = new ArrayList<>();

    public int getRank() {
        return rank;
    }

    /**
     * Empty if the response has no "sc" key.
     */
    public ArrayList<RankEntry> getScores() {
        return scores;
    }
}
