/*
 * Globals read by screens and resource loaders. Both debug switches default to false and must be
 * set before loading starts to take effect.
 */
package f;

/**
 * Fixed settings of the game: the design size of the screen (landscape) and the debug switches of
 * the resource loaders.
 */
public class GameSettings {
    public static int width = 1280;
    public static int height = 720;
    /** Prints missing resources and load errors. */
    public static boolean debug;
    /** Resource files are stored under hashed names. */
    public static boolean hashedResourceNames;
}
