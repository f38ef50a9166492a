/*
 * Holds one process-wide Tracker in a static field; both getters return it, and it stays null
 * until setTracker is called.
 */
package app.analytics;

public class TrackerHolder {
    private static Tracker instance;

    public static Tracker currentTracker() {
        return instance;
    }

    public static Tracker getTracker() {
        return currentTracker();
    }

    public static Tracker setTracker(Tracker tracker) {
        instance = tracker;
        // Returns its argument so a caller can install and use the tracker in one expression.
        return tracker;
    }
}
