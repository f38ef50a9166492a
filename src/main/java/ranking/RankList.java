/*
 * Wraps a list of rows; getEntries returns the same list it was built with, so the order is
 * whatever the caller supplied.
 */
package ranking;

import java.util.ArrayList;

/**
 * A championship ranking as shown to the player: the rows in rank order.
 */
public class RankList {
    private final ArrayList<RankEntry> entries;

    public RankList(ArrayList<RankEntry> entries) {
        this.entries = entries;
    }

    public ArrayList<RankEntry> getEntries() {
        return entries;
    }
}
