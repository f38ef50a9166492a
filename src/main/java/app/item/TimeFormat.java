/*
 * Formats minute counts and millisecond durations as short display text.
 */
package app.item;

import app.toolkit.GameUtils;
import app.toolkit.StringUtils;

public final class TimeFormat {
    public static String formatMinutes(int minutes) {
        // Examples: 120 gives 2h, 90 gives 1.5h, 30 gives 30m.
        if (minutes % 60 == 0) {
            int hours = minutes / 60;
            return hours + "h";
        } else if (minutes % 10 == 0 && minutes > 60) {
            return StringUtils.format("%.1f", minutes / 60f) + "h";
        } else {
            return minutes + "m";
        }
    }


    public static String formatDuration(long millis) {
        // Truncates to whole seconds first, so 1999 ms becomes 1.
        return GameUtils.formatTimer(millis / 1000);
    }
}
