/*
 * One static Callback slot that every reader shares; it stays null until something assigns it.
 */
package game3;

import callback.Callback;

/**
 * Holds the action the platform offers to the debug tools (the ad debugger).
 */
public class CallbackHolder {
    public static Callback callback;
}
