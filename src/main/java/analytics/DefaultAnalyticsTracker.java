/*
 * AnalyticsTracker that records nothing. The property setters and setUserId have empty bodies,
 * formatTime returns an empty string, and trackEvent only queries the debug menu state and
 * discards the answer.
 */
package analytics;

import android.content.Context;

import game3.DebugMenu;

import java.util.Date;
import java.util.HashMap;

public class DefaultAnalyticsTracker implements AnalyticsTracker {
    private boolean isTesterMode() {
        return DebugMenu.DebugLog.isDebugActive();
    }

    /**
     * The context, id and token arguments are accepted but not stored.
     */
    public DefaultAnalyticsTracker(Context context, String distinctId, String token) {
    }

    @Override
    public void setProperties(HashMap<String, Object> props) {
    }

    @Override
    public void setOnceProperties(HashMap<String, Object> props) {
    }

    @Override
    public void setUserId(String uid) {
    }

    @Override
    public String formatTime(Date time) {
        return "";
    }

    @Override
    public void trackEvent(String event, HashMap<String, Object> props) {
        isTesterMode();
    }

    @Override
    public Double toTimeZoneOffset(long time) {
        // Returns a fixed 8 whatever time is passed in.
        return (double) 8;
    }
}
