package com.bellelio.marble.blast.friends.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

import game3.DebugMenu;

import main.Game;

import platform.AdProvider;
import platform.desktop.DesktopPlatform;

/**
 * Test code only: the desktop start with an application whose exit() logs the request instead
 * of closing, so that a try by hand goes on behind the integrity checks.
 */
public class TryLauncher {
    public static void main(String[] args) {
        DesktopPlatform platform = new DesktopPlatform();
        DebugMenu.DebugLog.buildType = platform.getBuildType();
        AdProvider.instance = new AdProvider(platform, "desktop");
        new Lwjgl3Application(new Game(), DesktopLauncher.configuration()) {
            @Override
            public void exit() {
                log("TryLauncher", "exit requested; this try goes on");
            }
        };
    }
}
