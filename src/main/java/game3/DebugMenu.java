/*
 * A lazily created singleton owns the debug screen, and the nested DebugLog derives every switch
 * from isDebugActive. buildMenus must run before showLevelScreen, because the screen field stays
 * null until then. isDebugActive always returns false, so logIfEnabled never prints while
 * logAndReport always does.
 */
package game3;

import app.ui2.DebugScreen;

/**
 * Debug menu of the map screen and its switches. The menu is only reachable while debug mode is
 * active, and nothing in this build turns debug mode on.
 */
public class DebugMenu {
    private static DebugMenu instance;
    private DebugScreen screen;

    public static DebugMenu getInstance() {
        if (instance == null) {
            instance = new DebugMenu();
        }
        return instance;
    }

    /**
     * Called once the map screen is up: builds the debug screen with the rows registered so far
     * (TaskManager, PassActivity).
     */
    public void buildMenus() {
        // Each call makes a new screen and drops the one before.
        screen = new DebugScreen();
    }

    /**
     * Called from the map screen's debug panel, which shows only in debug mode.
     */
    public static void showLevelScreen() {
        getInstance().screen.open();
    }

    /**
     * Debug switches and the error log that goes with them.
     */
    public static class DebugLog {
        /**
         * The build type the platform reports (PlatformApi.getBuildType()); the launcher copies it
         * here. "TEST" marks a debug build.
         */
        public static String buildType;

        /**
         * Debug mode makes purchases succeed without billing, so it stays off: this build has no
         * switch for it.
         */
        public static boolean isDebugActive() {
            return false;
        }

        public static boolean isDebugBuild() {
            // The constant comes first, so a buildType that was never set (null) gives false
            // instead of throwing.
            return "TEST".equals(buildType);
        }

        /**
         * The debug logger runs with debug mode.
         */
        public static boolean isEnabled() {
            return isDebugActive();
        }

        public static void logAndReport(String tag, String msg) {
            // This line is always printed, whatever the debug switch says; the tag is wrapped in
            // brackets, so "Pay" shows as "[Pay]".
            app.log.DebugLog.printError("[" + tag + "]", msg);
        }

        public static void logIfEnabled(String tag, String msg) {
            // The guard uses isEnabled, which is false throughout, so these lines are not printed.
            if (isEnabled()) {
                app.log.DebugLog.print("[" + tag + "]", msg);
            }
        }
    }
}
