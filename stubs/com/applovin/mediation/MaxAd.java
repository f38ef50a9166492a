/*
 * Stand-in for the AppLovin MAX SDK's MaxAd (the SDK is not served by any registry here):
 * an ad handed to the listeners; the game reads nothing of it.
 */
package com.applovin.mediation;

/**
 * Empty in this stub, while the SDK's MaxAd has getters such as getAdUnitId and getNetworkName.
 */
public interface MaxAd {
}
