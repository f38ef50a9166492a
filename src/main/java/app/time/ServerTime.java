package app.time;

import java.util.Date;

public class ServerTime {
    private static long offset;
    private static long baseline;
    private static Clock clock;

    public static long serverTime() {
        // Result is the synced server time plus the local time elapsed since sync; e.g. offset
        // 1000, baseline 50, now 80 gives 1030.
        return offset + clock.now() - baseline;
    }

    public static void setClock(Clock clock) {
        ServerTime.clock = clock;
    }

    public static boolean isSynced() {
        // A sync that parses to exactly 0 still reads as unsynced.
        return offset != 0;
    }

    // Stores the parsed date and the local clock reading taken at that moment.
    public static void sync(String src) {
        // Null or empty input leaves the previous offset and baseline untouched.
        if (src != null && src.length() > 0) {
            offset = new Date(src).getTime();
            // Baseline is read after parsing, so setClock must have been called before sync.
            baseline = clock.now();
        }
    }
}
