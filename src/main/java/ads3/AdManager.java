/*
 * Owns at most one interstitial and one rewarded-video wrapper, each created by its newX factory
 * with this manager as its host. initSdk starts the SDK and, once it is up, loads both ads and
 * then tells the optional listener. Show and load calls are posted to the activity's UI thread,
 * and a show with no ad created answers false instead of waiting.
 */
package ads3;

import android.app.Activity;

import app.ads2.FullScreenAdFunc;
import app.ads2.VideoAdFunc;
import app.functional.ValueAction;

import com.applovin.sdk.AppLovinSdk;

import logging.Log;

/**
 * The game's helper over the AppLovin MAX SDK: one interstitial and one rewarded video, loaded
 * once the SDK is up and shown on the UI thread.
 */
public class AdManager {
    private final Activity activity;
    /** Told once the SDK has started; may be null. */
    private final ValueAction<Boolean> initListener;
    /**
     * Null until newFullScreenAd or newVideoAd is called; the show, ready and load methods all
     * check for null.
     */
    private FullScreenAdFunc fullScreenAd;
    private VideoAdFunc videoAd;

    public AdManager(Activity activity, ValueAction<Boolean> initListener) {
        this.activity = activity;
        this.initListener = initListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public FullScreenAdFunc newFullScreenAd(String adUnitId) {
        // A second call replaces the earlier wrapper, and later shows use only the newest one.
        fullScreenAd = new FullScreenAdFunc(this, adUnitId);
        return fullScreenAd;
    }

    public VideoAdFunc newVideoAd(String adUnitId) {
        videoAd = new VideoAdFunc(this, adUnitId);
        return videoAd;
    }

    /** Starts the SDK; the ads load when it is up. */
    public void initSdk() {
        // The lambda runs only when the SDK reports it is set up, so loading cannot start before
        // that.
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            Log.info(this, "AppLovin SDK ready");
            // Loading is requested before the listener is told, so an ad may already be on its way
            // when the listener runs.
            loadAllAsync();
            if (initListener != null) {
                initListener.call(true);
            }
        });
    }

    public void showDebugger() {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /** The callback gets whether the interstitial was shown; false at once when there is none. */
    public void showFullScreen(ValueAction<Boolean> callback) {
        // The null check runs on the UI thread, so it sees an ad created earlier on that thread.
        activity.runOnUiThread(() -> {
            if (fullScreenAd == null) {
                callback.call(false);
            } else {
                fullScreenAd.show(callback);
            }
        });
    }

    /** The callback gets whether the video was watched to the end; false at once when there is none. */
    public void showVideo(ValueAction<Boolean> callback) {
        activity.runOnUiThread(() -> {
            if (videoAd == null) {
                callback.call(false);
            } else {
                videoAd.show(callback);
            }
        });
    }

    public boolean isFullScreenReady() {
        // False while no wrapper exists, so callers never need their own null check.
        return fullScreenAd != null && fullScreenAd.isReady();
    }

    public boolean isVideoReady() {
        return videoAd != null && videoAd.isReady();
    }

    /** Loads every ad that is not ready or loading, on the UI thread. */
    public void loadAllAsync() {
        activity.runOnUiThread(() -> {
            // Each wrapper's load is called on every pass; the wrapper decides whether a load is
            // needed.
            if (fullScreenAd != null) {
                fullScreenAd.load();
            }
            if (videoAd != null) {
                videoAd.load();
            }
        });
    }
}
