/*
 * Static hooks for ANR detection: other code assigns anrCallback and openCallback, and this class
 * invokes them. configure starts the monitor from config values with a timeout, open starts it
 * with a fixed 20000 ms, and triggerAnr fires the ANR callback. When a needed callback is unset,
 * open and triggerAnr show a banner instead, and configure does nothing.
 */
package com.badlogic.gdx.services;

import app.toolkit.GameUtils;
import callback.Callback;
import callback.ResultCallback;

import java.util.Map;

public class AnrMonitor {
    public static Callback anrCallback;
    public static ResultCallback<Long> openCallback;
    public static long timeoutMillis;
    static {
        timeoutMillis = 20000L;
    }

    public static void configure(Map<String, String> config) {
        // Acts only when ANROPEN parses as true and openCallback is set; ANRCATCHTIME is in
        // seconds, e.g. "30" gives 30000 ms, a missing value keeps the current timeoutMillis
        // (20000 at start), and a non-numeric value throws NumberFormatException.
        if (Boolean.parseBoolean(config.get("ANROPEN"))) {
            if (openCallback != null) {
                String v = config.get("ANRCATCHTIME");
                if (v == null) {
                    v = String.valueOf(timeoutMillis);
                } else {
                    v = String.valueOf(1000L * Integer.parseInt(v));
                }
                timeoutMillis = Long.parseLong(v);
                openCallback.call(timeoutMillis);
            }
        }
    }

    public static void triggerAnr() {
        if (anrCallback == null) {
            GameUtils.showBanner("anr call is null");
        } else {
            anrCallback.invoke();
        }
    }

    public static void open() {
        if (openCallback == null) {
            GameUtils.showBanner("check is null");
        } else {
            // Passes 20000 directly rather than timeoutMillis, so a timeout set by configure does
            // not affect this call.
            openCallback.call(20000L);
            GameUtils.showBanner("open!");
        }
    }
}
