/*
 * Stand-in for the AppLovin MAX SDK's MaxReward (the SDK is not served by any registry here):
 * the reward of a rewarded ad; the game reads nothing of it.
 */
package com.applovin.mediation;

/**
 * This stub has no members, while the SDK's MaxReward has getLabel and getAmount.
 */
public interface MaxReward {
}
