/*
 * Reads package details from the Android package manager for the given context, and each method
 * falls back to a fixed value when the lookup fails or returns null data.
 */
package app.toolkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    /**
     * Flag 128 asks for manifest metadata; a missing package, null metaData (caught as
     * NullPointerException) or a missing key all give "no".
     */
    public static String getChannel(Context context) {
        String channel = "no";

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        return channel != null ? channel : "no";
    }

    /**
     * Joins package name, version code and channel with underscores, e.g. package p, code 12 and
     * no channel give p_12_no; returns an empty string on failure.
     */
    public static String getAppVersionTag(Context context) {
        String versionTag = "";

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionTag = packageInfo.packageName + "_" + packageInfo.versionCode + "_" + getChannel(context);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        return versionTag;
    }

    /**
     * Ignores the context and returns the same constant every time.
     */
    public static String getFixedId(Context context) {
        return "---------------";
    }

    /**
     * Falls back to 166 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 166;

        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        return versionCode;
    }
}
