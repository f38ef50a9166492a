/*
 * Static facade that turns game events into property maps and hands them to one shared
 * AnalyticsTracker. setTracker must be called before any logging method, because each of them uses
 * the static field directly. Event methods fill a fresh HashMap and go through logEvent, which
 * prints the event in debug builds and then calls trackEvent. The time-stamp methods set user
 * properties instead: setOnceProperties for first-occurrence times and setProperties for values
 * that each call replaces. logPay also calls logFirstPay, so every payment passes a first-pay time
 * to the tracker.
 */
package analytics;

import app.toolkit.DebugPrinter;

import f.GameSettings;

import java.util.Date;
import java.util.HashMap;

public class Analytics {
    /**
     * Shared by every static method and null until setTracker runs, so any logging call made
     * before that throws NullPointerException.
     */
    private static AnalyticsTracker tracker;

    public static AnalyticsTracker getTracker() {
        return tracker;
    }

    public static void setTracker(AnalyticsTracker tracker) {
        Analytics.tracker = tracker;
    }

    /**
     * props must not be null, since the debug branch calls toString on it before the map reaches
     * the tracker.
     */
    public static void logEvent(String event, HashMap<String, Object> props) {
        if (GameSettings.debug) {
            DebugPrinter.print("事件上报" + event + "::" + props.toString());
        }
        tracker.trackEvent(event, props);
    }

    public static void logWatchVideoAd(String from) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("from", from);
        logEvent("watchVideoAd", props);
    }

    public static void logWatchInterstitial(String from) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("from", from);
        logEvent("watchInterstitial", props);
    }

    public static void logPay(String orderId, int price, String sku, String from, int currentLevel) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("orderId", orderId);
        props.put("price", price);
        props.put("sku", sku);
        props.put("from", from);
        props.put("currentLevel", currentLevel);
        logEvent("payEvent", props);
        // Runs on every payment with the current time; whether a later value replaces the first
        // one is decided by the tracker's setOnceProperties.
        logFirstPay(new Date());
    }

    public static void logEnterLevel(int levelId, String levelType) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("levelId", levelId);
        props.put("levelType", levelType);
        logEvent("enterLevel", props);
    }

    /**
     * useProps must not be null, because its keys are iterated unconditionally.
     */
    public static void logFinishLevel(int levelId, String levelType, String levelResult, int attempts, int revive, float gameTime, HashMap<Integer, Integer> useProps) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("levelId", levelId);
        props.put("levelType", levelType);
        props.put("levelResult", levelResult);
        props.put("attempts", attempts);
        props.put("revive", revive);
        props.put("gameTime", gameTime);
        // Each prop id becomes its own key; for example useProps {3=2} adds "useProp[3]" with
        // value 2.
        for (Integer prop : useProps.keySet()) {
            props.put("useProp[" + prop + "]", useProps.get(prop));
        }
        logEvent("finishLevel", props);
    }

    public static void logFirstPay(Date now) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("first_pay_time", tracker.formatTime(now));
        tracker.setOnceProperties(props);
    }

    public static void logFirstGameStart(Date now) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("first_game_start_time", tracker.formatTime(now));
        tracker.setOnceProperties(props);
    }

    public static void logLastGameStart(Date now) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("last_game_start_time", tracker.formatTime(now));
        // The offset is computed from the same instant's epoch milliseconds, and setProperties
        // overwrites both values on each game start.
        props.put("time_zone_offset", tracker.toTimeZoneOffset(now.getTime()));
        tracker.setProperties(props);
    }

    public static void logUserProperties(HashMap<String, Object> props) {
        tracker.setProperties(props);
    }
}
