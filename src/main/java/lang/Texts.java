package lang;

/**
 * Longer texts shown by help screens.
 */
public class Texts {
    /**
     * Help text of the Magic Temple event (GardeMexHelpScreen).
     */
    public static String text = "Pass levels to collect pickaxes,\nthen dig in the temple to find gems and win rewards!";
}
