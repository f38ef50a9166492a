/*
 * Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (the SDK is not served by any registry
 * here). Loading has an ad ready at once; showing prints a line (AdStandIn) and reports the ad
 * displayed and closed. While AdStandIn.setFailing(true) is in force, loading and showing fail.
 * Callbacks run at once, on the caller's thread.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.standin.AdStandIn;

/**
 * The SDK's MaxInterstitialAd does not implement MaxAd. Here the ad hands itself to the listener
 * as the MaxAd.
 */
public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    private final String kind;
    private MaxAdListener listener;
    private boolean ready;

    /**
     * The activity is ignored in this stub, while the SDK's constructor takes it for the ad.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, "interstitial");
    }

    MaxInterstitialAd(String adUnitId, String kind) {
        this.adUnitId = adUnitId;
        this.kind = kind;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (AdStandIn.isFailing()) {
            ready = false;
            AdStandIn.log(kind, adUnitId, "failed to load");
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
            AdStandIn.log(kind, adUnitId, "failed to show");
            listener.onAdDisplayFailed(this, StandInError.DISPLAY_FAILED);
            return;
        }
        ready = false;
        AdStandIn.log(kind, adUnitId, "shown to the end");
        listener.onAdDisplayed(this);
        played();
        listener.onAdHidden(this);
    }

    /** What happens between display and close; a rewarded ad reports its reward here. */
    void played() {
    }
}
