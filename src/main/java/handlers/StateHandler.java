/*
 * Prints a fixed message to the debug console on each level entry and stores nothing.
 */
package handlers;

import app.log.DebugLog;

/**
 * Level-entry handler of the map screen; the map screen keeps no state of its own for the entry,
 * so it only logs it.
 */
public class StateHandler {
    public static void onEvent() {
        DebugLog.print("进入关卡");
    }
}
