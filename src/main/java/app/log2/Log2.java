/*
 * Routes debug and warn calls to one shared Logger held by the static instance; until setLogger
 * supplies one, or after it is set to null, messages are dropped.
 */
package app.log2;

public final class Log2 {

    public static final Log2 instance = new Log2();
    public Logger logger;


    public static void setLogger(Logger logger) {
        instance.logger = logger;
    }

    public static void debug(String msg, Object... args) {
        if (instance.logger != null) instance.logger.debug(msg, args);
    }

    public static void warn(String msg, Object... args) {
        if (instance.logger != null) instance.logger.warn(msg, args);
    }
}
