/*
 * The constructor publishes the instance, so getInstance returns null until a Game is made, and
 * the latest one made wins. Each frame ticks AdProvider before the screen renders. The root and
 * size accessors go straight to GameApp's renderer.
 */
package main;

import app.screen.GameApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import platform.AdProvider;

/**
 * The application listener that a launcher hands to libGDX: once GL exists it makes the
 * GameApp screen, which then gets resize, render, pause and resume.
 */
public class Game extends com.badlogic.gdx.Game {
    private static Game instance;

    public Game() {
        instance = this;
    }

    public static Game getInstance() {
        return instance;
    }

    @Override
    public void create() {
        setScreen(new GameApp());
    }

    /** Each frame first reaches the platform's per-frame listeners (sounds, the ad timer). */
    @Override
    public void render() {
        // AdProvider.instance must be set before the first frame. Running the listeners first lets
        // the screen see their updates in the same frame.
        AdProvider.instance.update(Gdx.graphics.getDeltaTime());
        super.render();
    }

    /** The stage root that every layer and popup is added to. */
    public Group getRootActor() {
        return GameApp.getRenderer().getRoot();
    }

    public float getWidth() {
        return GameApp.getRenderer().getWidth();
    }

    public float getHeight() {
        return GameApp.getRenderer().getHeight();
    }
}
