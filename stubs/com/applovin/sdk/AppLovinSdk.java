/*
 * Stand-in for the AppLovin SDK's AppLovinSdk (the SDK is not served by any registry here):
 * initialising finishes at once; the mediation debugger is a log line.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public void showMediationDebugger() {
        System.out.println("[AdStandIn] mediation debugger: stand-in SDK, every ad kind ready");
    }
}
