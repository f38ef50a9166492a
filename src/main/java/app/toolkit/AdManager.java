/*
 * Wraps the platform ad provider behind static calls for interstitials, plain videos, rewarded
 * videos and full-screen ads. Readiness checks count each miss in static counters and, unless the
 * debug menu is active, send a noAd analytics event with the caller's tag and the running count.
 * Show calls hand the provider a lambda that routes its Boolean result to a private handler. On
 * success the handler reports an ad request to the game registry and runs the caller's callback;
 * on failure it shows a banner or returns a failed result. showFullAd first lets logged-in players
 * or owners of the ad-removal product skip the ad.
 */
package app.toolkit;

import analytics.Analytics;

import app.log.DebugLog;
import app.resources.ResourceValidator;

import callback.Callback;
import callback.ResultCallback;

import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.PlayerInfo;

import game3.DebugMenu;

import platform.AdProvider;

import store.Store;

import java.util.HashMap;

public class AdManager {
    private static boolean adEnabled;
    /**
     * Misses since process start, one counter per ad kind; they are only ever incremented here.
     */
    private static int videoMissCount;
    private static int interstitialMissCount;

    public static boolean isInterstitialReady(String fromType) {
        boolean isReady = AdProvider.instance.isInterstitialReady();
        if (!isReady) {
            logNoAd(fromType, ++interstitialMissCount);
        }

        return isReady;
    }

    public static boolean isVideoReady(String fromType) {
        boolean isReady = AdProvider.instance.isVideoReady();
        if (!isReady) {
            logNoAd(fromType, ++videoMissCount);
        }

        return isReady;
    }

    /**
     * Success runs the close callback before reporting the ad request; on failure the callback is
     * not run, so a caller waiting to continue gets only the banner.
     */
    private static void onInterstitialResult(Callback onComplete, String fromType, Boolean success) {
        if (success) {
            onComplete.invoke();
            GameRegistry.adRequests.invoke(new GameRegistry.AdRequest(GameRegistry.AdRequest.AdType.INTERSTITIAL, fromType));
        } else {
            showFailure();
        }
    }

    /**
     * A null result counts as failure, so the caller gets exactly one of FINISH or FAILED.
     */
    private static void onRewardedResult(String fromType, ResultCallback<RewardResult> callback, Boolean success) {
        if (success != null && success) {
            GameRegistry.adRequests.invoke(new GameRegistry.AdRequest(GameRegistry.AdRequest.AdType.VIDEO_AD, fromType));
            callback.call(AdManager.RewardResult.FINISH);
        } else {
            callback.call(AdManager.RewardResult.FAILED);
        }
    }

    private static void onVideoResult(String fromType, Callback onComplete, Boolean success) {
        if (success != null && success) {
            GameRegistry.adRequests.invoke(new GameRegistry.AdRequest(GameRegistry.AdRequest.AdType.VIDEO_AD, fromType));
            onComplete.invoke();
        } else {
            showFailure();
        }
    }

    /**
     * Runs the callback whatever the ad result was; the Boolean only satisfies the callback
     * signature.
     */
    private static void onCallbackResult(Callback onComplete, Boolean ignored) {
        if (onComplete != null) {
            onComplete.invoke();
        }
    }

    /**
     * Count is the running total passed in by the caller, so the event records how many misses of
     * that ad kind have happened so far.
     */
    private static void logNoAd(String fromType, int count) {
        if (!DebugMenu.DebugLog.isDebugActive()) {
            HashMap<String, Object> data = new HashMap();
            data.put("FromType", fromType);
            data.put("cumulativeNumber", count);
            Analytics.getTracker().trackEvent("noAd", data);
        }
    }

    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public static void showFailure() {
        GameUtils.showBanner("Failed to complete viewing!");
    }

    public static void showInterstitial(String trackingData, Callback onClose) {
        AdProvider.instance.showInterstitial(trackingData, (success) -> {
            onInterstitialResult(onClose, trackingData, success);
        });
    }

    /**
     * The request is reported right after the show call, before the result arrives, so it is
     * recorded even if the ad fails; unlike showInterstitial, the caller gets the raw Boolean.
     */
    public static void showInterstitialWithResult(String trackingData, ResultCallback<Boolean> onResult) {
        AdProvider.instance.showInterstitial(trackingData, onResult);
        GameRegistry.adRequests.invoke(new GameRegistry.AdRequest(GameRegistry.AdRequest.AdType.INTERSTITIAL, trackingData));
    }

    public static void showNoAds() {
        GameUtils.showBanner("no ads!");
    }

    /**
     * The readiness tag gets a _play suffix, so a miss from tag shop is logged as shop_play, while
     * the show call and the reported request use the bare tag.
     */
    public static void showVideo(String trackingData, Callback onClose) {
        if (!isVideoReady(trackingData + "_play")) {
            showNoAds();
        } else {
            AdProvider.instance.showVideo(trackingData, (success) -> {
                onVideoResult(trackingData, onClose, success);
            });
        }
    }

    public static void showRewardedVideo(String trackingData, ResultCallback<RewardResult> callback) {
        if (!isVideoReady(trackingData + "_play")) {
            callback.call(AdManager.RewardResult.NO_AD);
        } else {
            AdProvider.instance.showVideo(trackingData, (result) -> {
                onRewardedResult(trackingData, callback, result);
            });
        }
    }

    /**
     * A non-null callback runs when the ad is skipped, at once when no interstitial is ready, or
     * otherwise after the provider reports the ad result.
     */
    public static void showFullAd(String trackingData, Callback callback) {
        ResourceValidator.validateFields();
        if (!shouldSkipAd(callback)) {
            if (isInterstitialReady(trackingData)) {
                showInterstitialWithResult(trackingData, (result) -> {
                    onCallbackResult(callback, result);
                });
            } else if (callback != null) {
                callback.invoke();
            }
        }
    }

    // Buyers and owners of REMOVE_ADS skip the full-screen ad; the callback still runs
    private static boolean shouldSkipAd(Callback callback) {
        boolean shouldSkip = PlayerInfo.isLoggedIn() || Store.Product.REMOVE_ADS.isOwned();
        if (shouldSkip) {
            if (callback != null) {
                callback.invoke();
            }

            // The message names the login case first because that is the first condition tested.
            DebugLog.print(PlayerInfo.isLoggedIn() ? "isBuyer not showFullAd!" : Store.Product.REMOVE_ADS.name() + " not showFullAd!");
        }

        return shouldSkip;
    }

    /**
     * NO_AD is sent only by showRewardedVideo when no video is ready, before any show call.
     */
    public static enum RewardResult {
        FINISH,
        FAILED,
        NO_AD
    }
}
