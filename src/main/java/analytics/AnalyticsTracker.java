/*
 * Backend contract that Analytics forwards events, user properties and time formatting to;
 * DefaultAnalyticsTracker implements it.
 */
package analytics;

import java.util.Date;
import java.util.HashMap;

public interface AnalyticsTracker {
    String formatTime(Date time);

    Double toTimeZoneOffset(long time);

    void trackEvent(String event, HashMap<String, Object> props);

    void setProperties(HashMap<String, Object> props);

    void setOnceProperties(HashMap<String, Object> props);
    void setUserId(String uid);
}
