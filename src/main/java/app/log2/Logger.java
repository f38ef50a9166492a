/*
 * Logging contract with debug, info and warn levels, each taking a message and extra arguments.
 */
package app.log2;

public interface Logger {
    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);
}
