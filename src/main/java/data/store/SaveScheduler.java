/*
 * Binds the runtime keys to the store returned by TokenKeys.getRuntimeToken. saveIfDue, at most
 * once per second, clears the daily counter when its reset timestamp is not today.
 */
package data.store;

import com.badlogic.gdx.Preferences;
import prefs.IndexedPrefs;
import prefs.IntState;
import prefs.IntTablePrefs;
import prefs.TimestampPrefs;
import app.toolkit.GameUtils;

public class SaveScheduler {
    private static long lastSaveTime;
    private static final Preferences store;
    public static final IndexedPrefs intKeyStore;
    public static final IntTablePrefs intTableStore;
    public static final TimestampPrefs eventTime;
    public static final TimestampPrefs updateTime;
    public static final TimestampPrefs dailyResetTime;
    public static final IntState dailyCount;

    static {
        store = TokenKeys.getRuntimeToken();
        intKeyStore = new IndexedPrefs("I%d", SaveScheduler.store);
        intTableStore = new IntTablePrefs("IT%d", SaveScheduler.store);
        eventTime = new TimestampPrefs("LFLUT", SaveScheduler.store);
        updateTime = new TimestampPrefs("LFUET", SaveScheduler.store);
        dailyResetTime = new TimestampPrefs("WADRRT", SaveScheduler.store);
        dailyCount = new IntState("WCOBL", SaveScheduler.store);
    }

    /**
     * The first call always passes the throttle, because lastSaveTime starts at 0.
     */
    public static void saveIfDue() {
        final long now = System.currentTimeMillis();
        // Checked at most once per second
        if (now - SaveScheduler.lastSaveTime < 1000L) {
            return;
        }
        SaveScheduler.lastSaveTime = now;
        // Reset the counter once a new day has begun
        if (!GameUtils.isToday(SaveScheduler.dailyResetTime.get())) {
            SaveScheduler.dailyCount.set(0);
            // Stores the reset time so the check passes for the rest of the day. The flush comes
            // after both writes.
            SaveScheduler.dailyResetTime.set(now).flush();
        }
    }
}
