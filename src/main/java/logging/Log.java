/*
 * A static facade that chooses its output on every call by whether delegate is set. log is an
 * alias of info. Without a delegate, info and debug print the same way, and only error goes to the
 * error print.
 */
package logging;

import app.log.DebugLog;

/**
 * Tagged log of the ad and billing code. Lines go to the delegate once one is set, to the console
 * before that.
 */
public class Log {
    /**
     * Null until assigned; setting it back to null returns output to the console.
     */
    public static LogDelegate delegate;

    public static void log(Object tag, Object... msg) {
        info(tag, msg);
    }

    public static void info(Object tag, Object... msg) {
        if (delegate != null) {
            delegate.info(tag, msg);
        } else {
            DebugLog.print(tag, msg);
        }
    }

    public static void debug(Object tag, Object... msg) {
        if (delegate != null) {
            delegate.debug(tag, msg);
        } else {
            DebugLog.print(tag, msg);
        }
    }

    public static void error(Object tag, Object... msg) {
        if (delegate != null) {
            delegate.error(tag, msg);
        } else {
            DebugLog.printError(tag, msg);
        }
    }
}
