/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAdListener (the SDK is not served by any
 * registry here): the callbacks of a rewarded ad, with the two video callbacks of older SDKs.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
