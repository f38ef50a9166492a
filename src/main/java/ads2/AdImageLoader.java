/*
 * Keeps ad images in a folder under external storage and serves them as textures. Images get there
 * either by copying the bundled files under "adimages/" (copyAdImage) or by a background download
 * from the ad server (downloadAdImage, then saveAdImage). Both paths put the caller's integer
 * version flag into the ad provider's Preferences under the given key only after the file is
 * written, and AdLoader compares that flag with server versions. File names come from
 * buildAdImageFileName, and imageCache holds decoded textures keyed by full path.
 */
package ads2;

import app.resources.TextureCache;
import app.toolkit.PlatformUtil;
import com.badlogic.gdx.graphics.Texture;
import platform.AdProvider;
import platform.AppConfig;
import core.Config;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AdImageLoader {
    /**
     * Keyed by the path from getAdImagePath. AdLoader.loadCachedAdLists creates it, so the lookups
     * here throw NullPointerException if called earlier.
     */
    public static HashMap<String, TextureRegion> imageCache;

    /**
     * Copies only when the bundled file exists and no non-empty cached copy does; a zero-length
     * file counts as missing. Errors are logged and leave the flag unset.
     */
    public static void copyAdImage(String adName, String key, int flag, AdType adType) {
        Preferences prefs = AdProvider.instance.getStore();
        try {
            FileHandle fh = TextureCache.getFile("adimages/" + buildAdImageFileName(adName, adType));
            if (!fh.exists()) {
                return;
            }
            File cacheFile = new File(getAdImagePath(adName, adType));
            if (cacheFile.exists() && cacheFile.length() != 0) {
                AdLoader.logDebug("AdImageLoader", "is exist " + adName + " " + adType);
                return;
            }
            File parentDir = cacheFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            cacheFile.createNewFile();
            fh.copyTo(new FileHandle(cacheFile));
            prefs.putInteger(key, flag);
        } catch (Exception e) {
            AdLoader.logError("AdImageLoader", "copyAdImg error " + adName + " " + adType, e);
        }
    }

    /**
     * True if the image is already decoded in imageCache or its file holds at least one byte;
     * AdLoader downloads again when this is false.
     */
    public static boolean isAdImageCached(String adName, AdType adType) {
        String path = getAdImagePath(adName, adType);
        if (imageCache.containsKey(path)) {
            return true;
        }
        File f = new File(path);
        return f.exists() && f.length() > 0;
    }

    /**
     * Returns null when the file is missing or decoding throws; Throwable is caught so texture
     * errors also end in null. A loaded region is reused on later calls.
     */
    public static TextureRegion getLocalFullAdImage(String adName) {
        try {
            String path = getAdImagePath(adName, AdType.fullAd);
            if (imageCache.containsKey(path)) {
                return imageCache.get(path);
            }
            if (!Gdx.files.absolute(path).exists()) {
                return null;
            }
            TextureRegion ret = new TextureRegion(new Texture(Gdx.files.absolute(path)));
            imageCache.put(path, ret);
            return ret;
        } catch (Throwable t) {
            AdLoader.logError("AdImageLoader", "getFullAdImageFromLocal error " + adName, t);
            return null;
        }
    }

    /**
     * Example: adName "com.foo.game" gives "com_foo_game_banner.jpg" for bannerAd,
     * "com_foo_game_native.jpg" for nativeAd, "com_foo_game_full_" plus Config.channel plus ".jpg"
     * for fullAd, and "com_foo_game.png" for any other type such as iconAd.
     */
    public static String buildAdImageFileName(String adName, AdType adType) {
        if (adName == null) {
            return "";
        }
        if (adType == AdType.bannerAd) {
            return adName.replace(".", "_") + "_banner.jpg";
        }
        if (adType == AdType.nativeAd) {
            return adName.replace(".", "_") + "_native.jpg";
        }
        if (adType == AdType.fullAd) {
            return adName.replace(".", "_") + "_full_" + Config.channel + ".jpg";
        }
        return adName.replace(".", "_") + ".png";
    }

    public static String getAdImagePath(String adName, AdType adType) {
        return getAdImageDir().concat(buildAdImageFileName(adName, adType));
    }

    public static String getAdImageDir() {
        return Gdx.files.getExternalStoragePath() + "/.examplegamedata/";
    }

    /**
     * The old file is deleted on the caller's thread, so isAdImageCached reports false until the
     * new one is saved; the request then runs on a new thread and this method returns at once.
     */
    public static void downloadAdImage(final String adName, final String key, final int flag, final AdType adType) {
        final String path = getAdImagePath(adName, adType);
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        new Thread(new Runnable() {
            public void run() {
                String urlString = "";
                URLConnection conn = null;
                try {
                    urlString = AppConfig.adServerUrl + "adpics/" + buildAdImageFileName(adName, adType);
                    // iOS builds fetch their images from a separate folder
                    if (PlatformUtil.isIos()) {
                        urlString = urlString.replace("adpics", "adiospics");
                    }
                    URL url = new URL(urlString);
                    HttpURLConnection conn2 = (HttpURLConnection) url.openConnection();
                    conn = conn2;
                    conn2.setConnectTimeout(10 * 1000);
                    conn2.setReadTimeout(10 * 1000);
                    int code = conn2.getResponseCode();
                    if (code == 200) {
                        InputStream inputStream = conn2.getInputStream();
                        saveAdImage(path, conn2.getContentLength(), inputStream, key, flag);
                    } else {
                        AdLoader.logDebug("AdImageLoader", "down fail " + urlString + " " + code);
                    }
                } catch (Exception e2) {
                    file.delete();
                    AdLoader.logError("AdImageLoader", "down fail " + urlString + e2.getMessage(), e2);
                } finally {
                    try {
                        // getInputStream can throw for an error status; the empty catch keeps that
                        // inside the thread.
                        if (conn != null && conn.getInputStream() != null) {
                            conn.getInputStream().close();
                        }
                    } catch (Exception e3) {
                    }
                }
            }
        }).start();
    }

    /**
     * Reads 1024-byte chunks until end of stream, holding the whole image in memory.
     */
    private static byte[] readStreamBytes(InputStream inStream) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buffer2 = new byte[1024];
        while (true) {
            int len = inStream.read(buffer2);
            if (len == -1) {
                buffer.close();
                return buffer.toByteArray();
            }
            buffer.write(buffer2, 0, len);
        }
    }

    /**
     * filesize is the HTTP content length, which is -1 when the server sends none; in that case an
     * existing file never matches and is rewritten.
     */
    private static void saveAdImage(String path, long filesize, InputStream inputStream, String key, int flag) throws IOException {
        Preferences prefs = AdProvider.instance.getStore();
        File targetFile = new File(path);
        if (targetFile.exists() && targetFile.length() == filesize) {
            return;
        }
        File parentDir = targetFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        targetFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(readStreamBytes(inputStream));
            fos.flush();
            fos.close();
            // Reached only after the bytes are written and the stream closed; on failure the file
            // is deleted and the flag stays unchanged.
            prefs.putInteger(key, flag);
            AdLoader.logDebug("AdImageLoader", "save okay " + path + " len:" + filesize);
        } catch (Exception e) {
            targetFile.delete();
            AdLoader.logError("AdImageLoader", "save fail " + path, e);
        }
    }
}
