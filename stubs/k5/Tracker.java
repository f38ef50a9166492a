/*
 * Stand-in for the Ignite client's event tracker (the Digital Turbine Ignite pre-install client is not served by any registry here): events go to the log.
 */
package k5;

public final class Tracker {
    private Tracker() {
    }

    public static void track(EventType type, String key, Object value) {
        System.out.println("[IgniteStandIn] " + type + " " + key + "=" + value);
    }
}
