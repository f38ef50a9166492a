package logging;

/**
 * Levels run from most verbose to silent, so ordinal order can be compared.
 */
public enum LogLevel {

    /**
     * Log debug level messages
     */
    LevelDebug,
    /**
     * Log informational messages
     */
    LevelInfo,
    /**
     * Log warnings
     */
    LevelWarning,
    /**
     * Log just errors
     */
    LevelError,
    /**
     * No logging
     */
    LevelNone
}
