package com.bellelio.marble.blast.friends.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import game2.ConfigCache;

import game3.DebugMenu;

import java.util.HashMap;

import main.Game;

import platform.AdProvider;
import platform.desktop.DesktopPlatform;

/**
 * Runs the game in libGDX's desktop backend, with the desktop platform stand-in in place of
 * the Android platform layer.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        publishPlatform();
        new Lwjgl3Application(new Game(), configuration());
    }

    /** The platform layer that the game reads, published before libGDX starts. */
    public static void publishPlatform() {
        DesktopPlatform platform = new DesktopPlatform();
        DebugMenu.DebugLog.buildType = platform.getBuildType();
        AdProvider.instance = new AdProvider(platform, "desktop");
        ConfigCache.cache = new HashMap<>();
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Marble Blast Friends");
        config.setWindowedMode(1280, 720);
        return config;
    }
}
