/*
 * Plain mutable statics with no synchronisation. The strings start empty and the flags start
 * false, so anything that reads them before the launcher runs sees ads off.
 */
package core;

/**
 * Settings of the house-ad module that the launcher fills in. Ads stay off until adsEnabled is set.
 */
public class Config {
    public static boolean adsEnabled;
    public static boolean debugMode;
    public static boolean logEnabled;
    public static String channel = "";
    public static String imei = "";
    public static String platformId = "";
}
