/*
 * Android entry point. onCreate fills global static settings in a fixed order and then hands a new
 * Game to libGDX's initialize. Trackers, the config cache, the ads switch, the clock and the
 * server URLs come first. Next comes the PlatformBridge, which the AdProvider and the debug log
 * read. onPause forwards to the bridge. The public helpers post their work to the UI thread, since
 * Android shows toasts and starts activities there.
 */
package com.bellelio.marble.blast.friends;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import ad.provider.ActivityAdProvider;
import ad.provider.AdProviderHolder;

import analytics.Analytics;
import analytics.DefaultAnalyticsTracker;

import app.analytics.AppsFlyerTracker;
import app.analytics.TrackerHolder;

import app.toolkit.AppInfo;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.tencent.mmkv.MMKV;

import core.Config;

import app.time.ElapsedClock;
import app.time.ServerTime;

import game2.ConfigCache;

import game3.DebugMenu;

import java.util.HashMap;

import main.Game;

import platform.AdProvider;
import platform.AppConfig;
import platform.PlatformBridge;

/**
 * The launcher activity: sets up the platform layer (ads, billing, trackers) and runs the game.
 */
public class GameActivity extends AndroidApplication {
    private static final String TAG = "GameActivity";

    private PlatformBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MMKV has to be initialised before any MMKV instance is opened, which is why this comes
        // first.
        MMKV.initialize(this);
        // Trackers first: the bridge reports order logs and revenue to them. AppsFlyer is not
        // started (this build has no dev key).
        Analytics.setTracker(new DefaultAnalyticsTracker(this, "", ""));
        TrackerHolder.setTracker(new AppsFlyerTracker(this));
        ConfigCache.cache = new HashMap<>();
        Config.adsEnabled = true;
        ServerTime.setClock(new ElapsedClock());
        // The URLs are filled only when nothing has set them yet, so a value assigned earlier in
        // the process is kept.
        if (AppConfig.serverUrl == null) {
            // The game server is not part of this source: the stand-in's address (stubs/server);
            // with nothing listening there, requests fail and the game goes on offline.
            AppConfig.serverUrl = "http://localhost:8765";
            AppConfig.adServerUrl = AppConfig.serverUrl + "/";
        }
        // Read from the installed package, unlike the desktop launcher's fixed number.
        AppConfig.versionCode = AppInfo.getVersionCode(this);
        // Built once AppConfig is complete and before AdProvider, which receives it along with the
        // device model.
        bridge = new PlatformBridge(this);
        AdProvider.instance = new AdProvider(bridge, Build.MODEL);
        // Android dialogs (the nickname editor) are built on this activity.
        AdProviderHolder.setProvider(new ActivityAdProvider(this));
        DebugMenu.DebugLog.buildType = bridge.getBuildType();
        bridge.scheduleAdTimer();
        // Runs last so that Game sees every static set above.
        initialize(new Game(), new AndroidApplicationConfiguration());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Covers a pause that arrives when onCreate did not get as far as creating the bridge.
        if (bridge != null) {
            bridge.onPause();
        }
    }

    public void showToast(String hint) {
        runOnUiThread(() -> Toast.makeText(this, hint, Toast.LENGTH_SHORT).show());
    }

    /** This game's page in the store app, where it is rated. */
    public void openRatePage() {
        runOnUiThread(() -> {
            // The store URI names this package, so each build opens its own page. Without a store
            // app, the exception is logged instead of crashing the app.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no store app to rate in", e);
            }
        });
    }

    public void exitApp() {
        // finish is posted to the UI thread like the other helpers.
        runOnUiThread(this::finish);
    }
}
