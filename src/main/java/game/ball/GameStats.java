/*
 * Counts play statistics in a single shared instance: distance, coins, deaths, retries and kills.
 * It also keeps three tallies, by combo size, by press count and by item id. reset clears all of
 * them at once.
 */
package game.ball;

import app.item.Item;

import java.util.HashMap;

public class GameStats {
    private static GameStats instance;
    private final HashMap<Integer, Integer> comboCounts = new HashMap<>();
    private final HashMap<Integer, Integer> pressCounts = new HashMap<>();
    private final HashMap<Integer, Integer> idCounts = new HashMap<>();
    private float distance = 0f;
    private int coins = 0;
    private int deaths = 0;
    private int retries = 0;
    private int kills = 0;

    private GameStats() {
    }

    public static GameStats getInstance() {
        if (instance == null) instance = new GameStats();
        return instance;
    }

    public void addDistance(float dist) {
        distance += dist;
    }

    /**
     * Adds count to the tally for this combo size, starting it at count the first time that size
     * is seen.
     */
    public void addCombo(int combo, int count) {
        if (comboCounts.containsKey(combo)) {
            comboCounts.put(combo, comboCounts.get(combo) + count);
        } else {
            comboCounts.put(combo, count);
        }
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    public void reset() {
        kills = 0;
        distance = 0f;
        coins = 0;
        deaths = 0;
        retries = 0;
        comboCounts.clear();
        pressCounts.clear();
        idCounts.clear();
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void countPress(int pressCount) {
        // Negative press counts are dropped; each other value adds one to its own tally.
        if (pressCount < 0) return;
        if (pressCounts.containsKey(pressCount)) {
            pressCounts.put(pressCount, pressCounts.get(pressCount) + 1);
        } else {
            pressCounts.put(pressCount, 1);
        }
    }

    /**
     * Returns the live map, so changes a caller makes alter the stored tallies.
     */
    public HashMap<Integer, Integer> getPressCounts() {
        return pressCounts;
    }

    public int getThreeHits() {
        if (comboCounts.containsKey(3)) return comboCounts.get(3);
        return 0;
    }

    /**
     * Sums only the sizes above 3. Example: addCombo(3,2), addCombo(4,2) and addCombo(5,1) give
     * getThreeHits 2 and this 3; sizes 1 and 2 count toward neither.
     */
    public int getHighComboTotal() {
        int total = 0;
        for (Integer key : comboCounts.keySet()) {
            if (key > 3) total += comboCounts.get(key);
        }
        return total;
    }

    public float getDistance() {
        return distance;
    }


    public int getRetries() {
        return retries;
    }

    public HashMap<Integer, Integer> getIdCounts() {
        return idCounts;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getCoins() {
        return coins;
    }

    public int getKills() {
        return kills;
    }

    public void addRetry() {
        this.retries++;
    }

    public void addDeath() {
        this.deaths++;
    }

    public void addKill() {
        this.kills++;
    }

    /**
     * Keyed by item.getId(), so different items with equal ids share one tally.
     */
    public void countId(Item item) {
        if (idCounts.containsKey(item.getId())) {
            idCounts.put(item.getId(), idCounts.get(item.getId()) + 1);
        } else {
            idCounts.put(item.getId(), 1);
        }
    }
}
