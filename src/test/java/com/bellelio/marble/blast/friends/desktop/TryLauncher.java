/*
 * Starts the desktop game by hand, publishing the platform first as DesktopLauncher does, in an
 * LWJGL3 application whose exit() only logs, so a call to exit leaves the game running.
 */
package com.bellelio.marble.blast.friends.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

import main.Game;

/**
 * Test code only: the desktop start with an application whose exit() logs the request instead
 * of closing, so that a try by hand goes on behind the integrity checks.
 */
public class TryLauncher {
    public static void main(String[] args) {
        DesktopLauncher.publishPlatform();
        new Lwjgl3Application(new Game(), DesktopLauncher.configuration()) {
            @Override
            public void exit() {
                log("TryLauncher", "exit requested; this try goes on");
            }
        };
    }
}
