/*
 * Receives each tag and argument array exactly as Log was given them.
 */
package logging;

/**
 * Where Log sends its lines; the platform installs one at start.
 */
public interface LogDelegate {
    void info(Object s, Object... args);

    void error(Object s, Object... args);

    void debug(Object s, Object... args);
}
