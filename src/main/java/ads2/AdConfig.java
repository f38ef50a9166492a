/*
 * Static holders for the house-ad list texts, one for each ad kind, all starting as empty strings.
 */
package ads2;

/**
 * The bundled house-ad lists (adConfig.txt), one text per ad kind; empty until AdLoader reads
 * the file.
 */
public class AdConfig {
    public static String iconText = "";
    public static String fullText = "";
    public static String bannerText = "";
    public static String nativeText = "";
}
