/*
 * Global on/off switches for sound, music, vibration and debug, all off until other code sets
 * them.
 */
package app.toolkit;

public class GameFlags {

    public static boolean soundEnabled = false;

    public static boolean musicEnabled = false;

    public static boolean vibrationEnabled = false;

    public static boolean debugEnabled = false;
}
