package platform;

/**
 * Extra switches of debug mode.
 */
public class DebugFlags {
    /** Opens every level; only read while debug mode is active. */
    public static boolean unlockAllLevels;
}
