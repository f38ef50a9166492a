/*
 * Stand-in for the AppLovin MAX SDK's MaxError (the SDK is not served by any registry here):
 * why an ad failed to load or show.
 */
package com.applovin.mediation;

/**
 * Only code and message here; the SDK's MaxError has more getters, such as
 * getMediatedNetworkErrorCode.
 */
public interface MaxError {
    int getCode();

    String getMessage();
}
