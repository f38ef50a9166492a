/*
 * The contract between game code and its host. Implementations decide threading and ad
 * availability. Ad and purchase results come back through callbacks rather than return values, so
 * callers must not assume they arrive before the call returns.
 */
package engine;

import callback.BiCallback;
import callback.ResultCallback;

import com.badlogic.gdx.Screen;

import java.util.Locale;
import java.util.Map;

/**
 * What the game asks of the host it runs on: ads, billing, store pages, toasts and app control.
 * The Android host is platform/PlatformBridge; platform.AdProvider is the game-side face of it.
 */
public interface PlatformApi {
    void showToast(String hint);

    /** Installed (non-system) packages, each mapped to true. */
    Map<String, Boolean> getInstalledApps();

    void rateApp();

    Locale getLocale();

    /** Shows an interstitial; the callback gets whether it was shown to the end. */
    void showInterstitialAd(String from, ResultCallback<Boolean> callback);

    /** Shows a rewarded video; the callback gets whether it was watched to the end. */
    void showVideoAd(String from, ResultCallback<Boolean> callback);

    /** The game's main screen. */
    Screen createCountdown();

    boolean isInterstitialAvailable();

    void onPause();

    void clearCache();

    void exit();

    /** "TEST" marks a debug build. */
    String getBuildType();

    void loadAd();

    /** The callback is told (orderId, sku) only when the purchase is paid. */
    void purchase(String sku, BiCallback<String, String> callback, String from);

    boolean isVideoAvailable();
}
