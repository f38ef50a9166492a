/*
 * Holds one global on/off switch, false until some caller sets it.
 */
package app.toolkit;

public class Flags {
    public static boolean enabled;
}
