/*
 * Stand-in, not part of the AppLovin SDK: the switch and the log line shared by the ad SDK
 * stand-ins in com.applovin.* (the SDK is not served by any registry here) and by the desktop
 * platform. Every ad kind has an ad ready; showing one prints a line and reports it watched to
 * the end. A test can make loading and showing fail with setFailing(true).
 */
package com.applovin.standin;

public final class AdStandIn {
    private static volatile boolean failing;

    private AdStandIn() {
    }

    /** From now on ads fail to load and to show (true), or work again (false). */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    public static boolean isFailing() {
        return failing;
    }

    /** The "ad": a log line. */
    public static void log(String kind, String adUnitId, String what) {
        System.out.println("[AdStandIn] " + kind + " ad [" + adUnitId + "] " + what);
    }
}
