/*
 * Desktop entry point. publishPlatform() fills the same global statics as the Android activity,
 * using DesktopPlatform and DesktopAdProvider. It must run before the Lwjgl3Application is built,
 * because that constructor starts the game loop and returns only when the window closes.
 * configuration() opens a window at the game's 1280 by 720 landscape design size.
 */
package com.bellelio.marble.blast.friends.desktop;

import ad.provider.AdProviderHolder;

import analytics.Analytics;
import analytics.DefaultAnalyticsTracker;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.time.ServerTime;

import core.Config;

import game2.ConfigCache;

import game3.DebugMenu;

import java.util.HashMap;

import main.Game;

import platform.AdProvider;
import platform.AppConfig;
import platform.desktop.DesktopAdProvider;
import platform.desktop.DesktopPlatform;

/**
 * Runs the game in libGDX's desktop backend, with the desktop platform stand-in in place of
 * the Android platform layer.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        publishPlatform();
        // The anonymous subclass only logs the exit request before the normal shutdown.
        new Lwjgl3Application(new Game(), configuration()) {
            @Override
            public void exit() {
                log("DesktopLauncher", "exit requested (the game closes itself here)");
                super.exit();
            }
        };
    }

    /** The platform layer that the game reads, published before libGDX starts. */
    public static void publishPlatform() {
        // The same tracker as on Android, which keeps nothing and needs no Android context.
        Analytics.setTracker(new DefaultAnalyticsTracker(null, "", ""));
        DesktopPlatform platform = new DesktopPlatform();
        DebugMenu.DebugLog.buildType = platform.getBuildType();
        AdProvider.instance = new AdProvider(platform, "desktop");
        // The nickname editor's dialog, as the desktop shows one.
        AdProviderHolder.setProvider(new DesktopAdProvider());
        ConfigCache.cache = new HashMap<>();
        Config.adsEnabled = true;
        // Milliseconds from the monotonic nanoTime clock. Only differences are meaningful: two
        // reads 1.5 seconds apart differ by 1500.
        ServerTime.setClock(() -> System.nanoTime() / 1000000L);
        // Left as it is when a URL was already set, as on Android.
        if (AppConfig.serverUrl == null) {
            // The game server is not part of this source: the stand-in's address (stubs/server);
            // with nothing listening there, requests fail and the game goes on offline.
            AppConfig.serverUrl = "http://localhost:8765";
            AppConfig.adServerUrl = AppConfig.serverUrl + "/";
        }
        // The version code that src/main/AndroidManifest.xml gives the Android build.
        AppConfig.versionCode = 166;
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Marble Blast Friends");
        // Matches GameSettings.width and height, so at start one design pixel is one window pixel.
        config.setWindowedMode(1280, 720);
        return config;
    }
}
