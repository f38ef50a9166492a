/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAd (the SDK is not served by any registry
 * here). One instance per ad unit id. Loading has an ad ready at once; showing prints a line
 * (AdStandIn) and reports the video started, completed, rewarded and closed. While
 * AdStandIn.setFailing(true) is in force, loading and showing fail. Callbacks run at once, on the
 * caller's thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.standin.AdStandIn;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd implements MaxAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (AdStandIn.isFailing()) {
            ready = false;
            AdStandIn.log("rewarded", adUnitId, "failed to load");
            listener.onAdLoadFailed(adUnitId, StandInError.NO_FILL);
            return;
        }
        ready = true;
        listener.onAdLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready || AdStandIn.isFailing()) {
            ready = false;
            AdStandIn.log("rewarded", adUnitId, "failed to show");
            listener.onAdDisplayFailed(this, StandInError.DISPLAY_FAILED);
            return;
        }
        ready = false;
        AdStandIn.log("rewarded", adUnitId, "watched to the end");
        listener.onAdDisplayed(this);
        listener.onRewardedVideoStarted(this);
        listener.onRewardedVideoCompleted(this);
        listener.onUserRewarded(this, new MaxReward() {
        });
        listener.onAdHidden(this);
    }
}
