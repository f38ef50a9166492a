/*
 * Formats a multiplier for display, e.g. 3 becomes x3.
 */
package app.item;

public final class MultiplierText {
    public static String formatMultiplier(int multiplier) {
        return "x" + multiplier;
    }
}
