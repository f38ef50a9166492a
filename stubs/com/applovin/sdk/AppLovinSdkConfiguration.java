/*
 * Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (the SDK is not served by any
 * registry here): handed to the init listener; the game reads nothing of it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
