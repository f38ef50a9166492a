/*
 * Loads the icon, full, banner and native ad lists and keeps their images current.
 * loadCachedAdLists creates AdImageLoader.imageCache, then on a background thread reads the
 * bundled adConfig.txt into AdConfig and parses the stored or bundled lists, copying bundled
 * images. loadRemoteConfig fetches the server config on its own thread, saves its settings section
 * to Preferences and reparses each list, downloading images that are newer or missing. Both
 * configs split on "****" into sections 0 icon, 1 full, 2 banner, 3 native and, from the server, 4
 * settings. The static arrays are replaced from these threads.
 */
package ads2;

import app.resources.TextureCache;
import app.toolkit.HttpUtil;
import app.toolkit.StringUtils;
import platform.AdProvider;
import platform.AppConfig;
import core.Config;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class AdLoader {
    /**
     * Time of the last accepted remote request, read and written inside the worker thread to space
     * requests at least two seconds apart.
     */
    private static long lastConfigLoadTime;
    public static boolean configLoading = false;
    public static String[] fullAdList = null;
    public static String[] bannerAdList = null;
    public static String[] nativeAdList = null;
    public static String[] iconAdList = null;

    static void loadLocalConfig() {
        loadConfigFromTxt();
    }

    public static void logError(String tag, String msg, Throwable e) {
        if (isLogEnabled()) {
            Gdx.app.error(tag, msg, e);
        }
    }

    /**
     * Only on iOS: returns the string stored under adName plus "_iosappid", or the fixed default
     * when none was stored; other platforms get an empty string.
     */
    public static String getIosAppId(String adName) {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            return AdProvider.instance.getStore().getString(adName + "_iosappid", "xxxxxxx");
        }
        return "";
    }

    /**
     * Both Config flags must be true for logError and logDebug to print anything.
     */
    public static boolean isLogEnabled() {
        return Config.debugMode & Config.logEnabled;
    }

    public static void loadCachedAdLists() {
        // Created before the ads check, so AdImageLoader lookups work even when ads are disabled.
        AdImageLoader.imageCache = new HashMap<>();
        if (Config.adsEnabled) {
            new Thread() {
                public void run() {
                    // Fills the AdConfig texts from the bundled file first, since they serve as
                    // defaults just below.
                    AdLoader.loadLocalConfig();
                    Preferences prefs = AdProvider.instance.getStore();
                    String localIconAdList = AdConfig.iconText;
                    // A list saved by an earlier parse wins; otherwise non-iOS builds fall back to
                    // the bundled text, while iOS gets an empty string and the list stays null.
                    // Saved lists store line breaks as "#", which are turned back into newlines
                    // before parsing.
                    String iconText = prefs.getString("iconAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : localIconAdList);
                    if (iconText != null && iconText.length() > 0) {
                        // false selects the local branch, which copies bundled images instead of
                        // downloading.
                        AdLoader.iconAdList = AdLoader.parseIconAdList(iconText.replace("#", "\n"), false);
                    }
                    String localFullAdList = AdConfig.fullText;
                    String fullText = prefs.getString("fullAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : localFullAdList);
                    if (fullText != null && fullText.length() > 0) {
                        AdLoader.fullAdList = AdLoader.parseFullAdList(fullText.replace("#", "\n"), false);
                    }
                    String localBannerAdList = AdConfig.bannerText;
                    String bannerText = prefs.getString("bannerAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : localBannerAdList);
                    if (bannerText != null && bannerText.length() > 0) {
                        AdLoader.bannerAdList = AdLoader.parseBannerAdList(bannerText.replace("#", "\n"), false);
                    }
                    String localNativeAdList = AdConfig.nativeText;
                    String nativeText = prefs.getString("nativeAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : localNativeAdList);
                    if (nativeText != null && nativeText.length() > 0) {
                        AdLoader.nativeAdList = AdLoader.parseNativeAdList(nativeText.replace("#", "\n"), false);
                    }
                }
            }.start();
        }
    }

    public static void loadRemoteConfig() {
        if (!configLoading) {
            new Thread() {
                public void run() {
                    long s = System.currentTimeMillis();
                    // throttle: at most one request every two seconds
                    if (s - AdLoader.lastConfigLoadTime > 2000) {
                        AdLoader.lastConfigLoadTime = s;
                        try {
                            Preferences prefs = AdProvider.instance.getStore();
                            // The response is split on "****" and each section below is read by
                            // index; a missing section throws inside its own try, so the other
                            // sections still apply.
                            String[] ads = StringUtils.splitNonEmpty(
                                    HttpUtil.getXmlContent(AppConfig.adServerUrl + "showad4.jsp?plat=" + Config.platformId + "&imei=" + Config.imei + "&fx=" + Config.channel + "&is_buy=" + AdProvider.instance.getBuyFlag(), "UTF-8"),
                                    "****");
                            // fifth section holds plain key:value settings
                            try {
                                // Each line here is "key:value" and is copied into Preferences as
                                // a string; a malformed line ends the loop early, and then the
                                // flush below is not reached.
                                String[] ads2 = StringUtils.splitNonEmpty(ads[4].replace("\r", ""), "\n");
                                for (int i = 0; i < ads2.length; i++) {
                                    String[] infos = StringUtils.splitNonEmpty(ads2[i], ":");
                                    prefs.putString(infos[0], infos[1]);
                                    logDebug("AdLoader - loadConifg - ", infos[0] + " " + infos[1]);
                                }
                                prefs.flush();
                            } catch (Exception e) {
                            }
                            // With ads disabled, only the settings above are applied.
                            if (Config.adsEnabled) {
                                try {
                                    String[] infos2 = parseIconAdList(ads[0].replace("\r", ""), true);
                                    // A null result means parsing failed, so the previous list is
                                    // kept.
                                    if (infos2 != null) {
                                        AdLoader.iconAdList = infos2;
                                    }
                                } catch (Exception e2) {
                                }
                                try {
                                    String[] infos3 = parseFullAdList(ads[1].replace("\r", ""), true);
                                    if (infos3 != null) {
                                        AdLoader.fullAdList = infos3;
                                    }
                                } catch (Exception e3) {
                                }
                                try {
                                    String[] infos4 = parseBannerAdList(ads[2].replace("\r", ""), true);
                                    if (infos4 != null) {
                                        AdLoader.bannerAdList = infos4;
                                    }
                                } catch (Exception e4) {
                                }
                                try {
                                    String[] infos5 = parseNativeAdList(ads[3].replace("\r", ""), true);
                                    if (infos5 != null) {
                                        AdLoader.nativeAdList = infos5;
                                    }
                                } catch (Exception e5) {
                                }
                            }
                        } catch (Exception e6) {
                            AdLoader.logError("AdLoader-loadConifg", "", e6);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * The other three parsers follow the same flow and differ only in preference key, version
     * suffix and ad type. Each line is "name:version", and an unparseable version counts as 0; the
     * returned array holds the names in line order.
     */
    private static String[] parseBannerAdList(String txt, boolean isNet) {
        try {
            Preferences prefs = AdProvider.instance.getStore();
            // Stored before the lines are parsed, so even text that fails below replaces the saved
            // list and is what the next loadCachedAdLists reads.
            prefs.putString("bannerAdListNew", txt.replace("\n", "#"));
            String[] infos = StringUtils.splitNonEmpty(txt, "\n");
            String[] adNames = new String[infos.length];
            int[] localVerions = new int[infos.length];
            int[] netVerions = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                String[] s = StringUtils.splitNonEmpty(infos[i], ":");
                adNames[i] = s[0];
                localVerions[i] = prefs.getInteger(s[0] + "_bver", 0);
                netVerions[i] = StringUtils.parseIntOrDefault(s[1], 0);
                logDebug("AdLoader - loadBannerAd - " + (isNet ? "Net" : "Local"), s[0] + " " + s[1]);
            }
            // Example: line "a.b:3" with a.b_bver stored as 2 starts a download whose success
            // stores 3 under a.b_bver; with 3 already stored, it downloads only if the image file
            // is missing or empty.
            if (isNet) {
                for (int i2 = 0; i2 < infos.length; i2++) {
                    if (netVerions[i2] > localVerions[i2] || !AdImageLoader.isAdImageCached(adNames[i2], AdType.bannerAd)) {
                        AdImageLoader.downloadAdImage(adNames[i2], adNames[i2] + "_bver", netVerions[i2], AdType.bannerAd);
                    }
                }
            } else {
                // Copies the bundled image and records the list's version, so a later remote list
                // with the same version finds it current and skips the download as long as the
                // file exists.
                for (int i3 = 0; i3 < infos.length; i3++) {
                    AdImageLoader.copyAdImage(adNames[i3], adNames[i3] + "_bver", netVerions[i3], AdType.bannerAd);
                }
            }
            return adNames;
        } catch (Exception e) {
            logError("AdLoader", "loadBannerAd Fail", e);
            // Any exception while parsing discards the whole list; callers treat null as keep the
            // old list.
            return null;
        }
    }

    /**
     * Stores sections 0 to 3 of the bundled file in AdConfig with "\r" removed, so CRLF files
     * parse like LF ones; an unreadable file leaves AdConfig untouched, and a missing section only
     * skips its own field.
     */
    private static void loadConfigFromTxt() {
        String[] ads;
        try {
            ads = StringUtils.splitNonEmpty(TextureCache.getFile("adimages/adConfig.txt").readString("UTF-8"), "****");
        } catch (Exception e) {
            logError("AdLoader-loadConfigFromTxt", "", e);
            return;
        }
        try {
            AdConfig.iconText = ads[0].replace("\r", "");
        } catch (Exception e2) {
        }
        try {
            AdConfig.fullText = ads[1].replace("\r", "");
        } catch (Exception e3) {
        }
        try {
            AdConfig.bannerText = ads[2].replace("\r", "");
        } catch (Exception e4) {
        }
        try {
            AdConfig.nativeText = ads[3].replace("\r", "");
        } catch (Exception e5) {
        }
    }

    /**
     * Same flow as parseBannerAdList with "fullAdListNew", "_fver" and AdType.fullAd;
     * AdImageLoader names full images per Config.channel.
     */
    private static String[] parseFullAdList(String txt, boolean isNet) {
        try {
            Preferences prefs = AdProvider.instance.getStore();
            prefs.putString("fullAdListNew", txt.replace("\n", "#"));
            String[] infos = StringUtils.splitNonEmpty(txt, "\n");
            String[] adNames = new String[infos.length];
            int[] localVerions = new int[infos.length];
            int[] netVerions = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                String[] s = StringUtils.splitNonEmpty(infos[i], ":");
                adNames[i] = s[0];
                localVerions[i] = prefs.getInteger(s[0] + "_fver", 0);
                netVerions[i] = StringUtils.parseIntOrDefault(s[1], 0);
                logDebug("AdLoader - loadFullAd - " + (isNet ? "Net" : "Local"), s[0] + " " + s[1]);
            }
            if (isNet) {
                for (int i2 = 0; i2 < infos.length; i2++) {
                    if (netVerions[i2] > localVerions[i2] || !AdImageLoader.isAdImageCached(adNames[i2], AdType.fullAd)) {
                        AdImageLoader.downloadAdImage(adNames[i2], adNames[i2] + "_fver", netVerions[i2], AdType.fullAd);
                    }
                }
            } else {
                for (int i3 = 0; i3 < infos.length; i3++) {
                    AdImageLoader.copyAdImage(adNames[i3], adNames[i3] + "_fver", netVerions[i3], AdType.fullAd);
                }
            }
            return adNames;
        } catch (Exception e) {
            logError("AdLoader", "loadFullAd Fail", e);
            return null;
        }
    }

    /**
     * Same flow as parseBannerAdList with "iconAdListNew", "_iver" and AdType.iconAd, whose files
     * end in ".png".
     */
    private static String[] parseIconAdList(String txt, boolean isNet) {
        try {
            Preferences prefs = AdProvider.instance.getStore();
            prefs.putString("iconAdListNew", txt.replace("\n", "#"));
            String[] infos = StringUtils.splitNonEmpty(txt, "\n");
            String[] adNames = new String[infos.length];
            int[] localVerions = new int[infos.length];
            int[] netVerions = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                String[] s = StringUtils.splitNonEmpty(infos[i], ":");
                adNames[i] = s[0];
                localVerions[i] = prefs.getInteger(s[0] + "_iver", 0);
                netVerions[i] = StringUtils.parseIntOrDefault(s[1], 0);
                logDebug("AdLoader - loadIconAd - " + (isNet ? "Net" : "Local"), "loadIconAd:" + s[0] + " " + s[1]);
            }
            if (isNet) {
                for (int i2 = 0; i2 < infos.length; i2++) {
                    if (netVerions[i2] > localVerions[i2] || !AdImageLoader.isAdImageCached(adNames[i2], AdType.iconAd)) {
                        AdImageLoader.downloadAdImage(adNames[i2], adNames[i2] + "_iver", netVerions[i2], AdType.iconAd);
                    }
                }
            } else {
                for (int i3 = 0; i3 < infos.length; i3++) {
                    AdImageLoader.copyAdImage(adNames[i3], adNames[i3] + "_iver", netVerions[i3], AdType.iconAd);
                }
            }
            return adNames;
        } catch (Exception e) {
            logError("AdLoader-loadIconAd", "loadIconAd Fail", e);
            return null;
        }
    }

    /**
     * Same flow as parseBannerAdList with "nativeAdListNew", "_nver" and AdType.nativeAd.
     */
    private static String[] parseNativeAdList(String txt, boolean isNet) {
        try {
            Preferences prefs = AdProvider.instance.getStore();
            prefs.putString("nativeAdListNew", txt.replace("\n", "#"));
            String[] infos = StringUtils.splitNonEmpty(txt, "\n");
            String[] adNames = new String[infos.length];
            int[] localVerions = new int[infos.length];
            int[] netVerions = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                String[] s = StringUtils.splitNonEmpty(infos[i], ":");
                adNames[i] = s[0];
                localVerions[i] = prefs.getInteger(s[0] + "_nver", 0);
                netVerions[i] = StringUtils.parseIntOrDefault(s[1], 0);
                logDebug("AdLoader - loadNativeAd - " + (isNet ? "Net" : "Local"), s[0] + " " + s[1]);
            }
            if (isNet) {
                for (int i2 = 0; i2 < infos.length; i2++) {
                    if (netVerions[i2] > localVerions[i2] || !AdImageLoader.isAdImageCached(adNames[i2], AdType.nativeAd)) {
                        AdImageLoader.downloadAdImage(adNames[i2], adNames[i2] + "_nver", netVerions[i2], AdType.nativeAd);
                    }
                }
            } else {
                for (int i3 = 0; i3 < infos.length; i3++) {
                    AdImageLoader.copyAdImage(adNames[i3], adNames[i3] + "_nver", netVerions[i3], AdType.nativeAd);
                }
            }
            return adNames;
        } catch (Exception e) {
            logError("AdLoader", "loadNativeAd Fail", e);
            return null;
        }
    }

    /**
     * Prints through Gdx.app.log only when isLogEnabled is true.
     */
    public static void logDebug(String tag, String msg) {
        if (isLogEnabled()) {
            Gdx.app.log(tag, msg);
        }
    }
}
