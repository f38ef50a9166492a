/*
 * Stand-in platform for the desktop start (not Android): implements engine.PlatformApi with no
 * store, no ad SDK and no Android. Purchases answer unpaid (the caller is never told of a
 * payment), ads behave as the ad SDK stand-in does (com.applovin.standin.AdStandIn: every kind
 * ready, shown as a log line, watched to the end, failing while a test says so), toasts and
 * store pages go to the log.
 */
package platform.desktop;

import app.screen.GameApp;

import callback.BiCallback;
import callback.ResultCallback;

import com.applovin.standin.AdStandIn;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import engine.PlatformApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DesktopPlatform implements PlatformApi {
    private static final String TAG = "DesktopPlatform";

    @Override
    public void showToast(String hint) {
        Gdx.app.log(TAG, "toast: " + hint);
    }

    @Override
    public Map<String, Boolean> getInstalledApps() {
        return new HashMap<>();
    }

    @Override
    public void rateApp() {
        Gdx.app.log(TAG, "rate page: no store on the desktop");
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public void showInterstitialAd(String from, ResultCallback<Boolean> callback) {
        showAd("interstitial", from, "shown to the end", callback);
    }

    @Override
    public void showVideoAd(String from, ResultCallback<Boolean> callback) {
        showAd("rewarded", from, "watched to the end", callback);
    }

    /** The result reaches the caller on the next frame, as the Android ads' results do. */
    private static void showAd(String kind, String from, String done, ResultCallback<Boolean> callback) {
        boolean shown = !AdStandIn.isFailing();
        AdStandIn.log(kind, from, shown ? done : "failed to show");
        Gdx.app.postRunnable(() -> callback.call(shown));
    }

    @Override
    public Screen createCountdown() {
        return new GameApp();
    }

    @Override
    public boolean isInterstitialAvailable() {
        return !AdStandIn.isFailing();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void clearCache() {
        Gdx.app.log(TAG, "clear cache: nothing kept outside the preferences on the desktop");
    }

    @Override
    public void exit() {
        Gdx.app.exit();
    }

    @Override
    public String getBuildType() {
        return "TEST";
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void purchase(String sku, BiCallback<String, String> callback, String from) {
        Gdx.app.log(TAG, "purchase [" + sku + "] from [" + from + "]: unpaid (no store on the desktop)");
    }

    @Override
    public boolean isVideoAvailable() {
        return !AdStandIn.isFailing();
    }
}
