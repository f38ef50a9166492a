/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAd (the SDK is not served by any registry
 * here). One instance per ad unit id. Loading has an ad ready at once; showing prints a line
 * (AdStandIn) and reports the video started, completed, rewarded and closed. Loading, showing
 * and failing (AdStandIn.setFailing(true)) are MaxInterstitialAd's. Callbacks run at once, on
 * the caller's thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.standin.AdStandIn;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxInterstitialAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    /**
     * The activity is ignored in this stub, while the SDK's getInstance takes it.
     */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    @Override
    void played() {
        listener.onRewardedVideoStarted(this);
        listener.onRewardedVideoCompleted(this);
        // The reward passed here carries no label or amount, unlike the SDK's MaxReward.
        listener.onUserRewarded(this, new MaxReward() {
        });
    }
}
