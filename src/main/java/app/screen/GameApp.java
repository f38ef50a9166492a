/*
 * Screen that owns a scene2d Stage, builds it with the popup layer stack and the splash scene when
 * constructed, and makes the Stage the input processor. The static instance gives other code
 * access to the Stage. It is set by initialize, cleared by releaseResources, and set again by
 * render if it is null. render advances the Stage only while active, which pause clears and resume
 * sets. It then draws the Stage and records how long each step took in updateNanos and
 * renderNanos. disposeAll tears down the shared caches and this screen, then exits, after which
 * render does nothing.
 */
package app.screen;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import app.game.play.SplashScene;

import app.resources.DisposableRegistry;
import app.resources.SoundManager;
import app.resources.TextureCache;

import app.ui.popup.LayerEvent;
import app.ui.popup.ViewStack;

import com.badlogic.gdx.Gdx;
import platform.AdProvider;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.scenes.scene2d.Stage;

import ui.LabelBuilder;

public class GameApp extends com.badlogic.gdx.ScreenAdapter {
    public static GameApp instance;
    static boolean disposed;
    protected Stage renderer;
    protected Viewport batch;
    protected com.badlogic.gdx.graphics.g2d.Batch camera;
    protected boolean ownsCamera;
    protected boolean active;
    long updateNanos;
    long renderNanos;

    public GameApp() {
        initialize();
    }

    /**
     * Needs instance to be set, since it calls releaseResources on it; the disposed flag then
     * turns later render calls into no-ops.
     */
    public static void disposeAll() {
        TextureCache.disposeInstance();
        DisposableRegistry.getInstance().disposeAll();
        SoundManager.getInstance().dispose2();
        instance.releaseResources();
        LabelBuilder.create().dispose();
        Gdx.app.exit();
        disposed = true;
    }

    public static Stage getRenderer() {
        return instance.renderer;
    }

    @Override
    public void resize(int width, int height) {
        // Sizes below 100 in either dimension are ignored, leaving the previous layout in place.
        if (width >= 100 && height >= 100) {
            if (renderer != null) {
                Viewport b = renderer.getViewport();
                // true re-centres the camera; the root is then matched to the new world size
                // before layers are told to reset.
                b.update(width, height, true);
                renderer.getRoot().setSize(b.getWorldWidth(), b.getWorldHeight());
                ViewStack.dispatch(LayerEvent.RESET);
            }
        }
    }

    @Override
    public void render(float delta) {
        if (disposed) return;
        if (instance == null) {
            instance = this;
        }
        super.render(delta);
        // Both timings are in nanoseconds; renderNanos subtracts the update time so it covers only
        // draw.
        long time = System.nanoTime();
        if (active) {
            renderer.act(delta);
        }
        updateNanos = System.nanoTime() - time;
        renderer.draw();
        renderNanos = System.nanoTime() - time - updateNanos;
    }

    public void initialize() {
        instance = this;
        active = true;
        // Assets load before the Stage is built, because createRenderer adds ViewStack's root to
        // it.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.input.setCatchKey(4, true);
        loadAssets();
        createRenderer();
    }

    public void releaseResources() {
        Disposable c1 = camera;
        // The batch is disposed only when createRenderer made it; one that was already set is left
        // to whatever set it.
        if (c1 != null && ownsCamera) {
            // Each dispose is caught on its own, so a failure in one still lets the Stage and the
            // layer stack be released.
            try {
                c1.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
        if (renderer != null) {
            try {
                renderer.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            renderer = null;
        }

        unloadAssets();
        instance = null;
    }

    protected void unloadAssets() {
        ViewStack.destroy();
    }

    protected void loadAssets() {
        ViewStack.getRoot();
    }

    protected void createRenderer() {
        // Each of the three objects is created only if still null, so a subclass can supply its
        // own before this runs.
        if (batch == null) {
            batch = new ExtendViewport(f.GameSettings.width, f.GameSettings.height);
        }
        if (camera == null) {
            var c = new com.badlogic.gdx.graphics.g2d.CpuSpriteBatch(2000);
            camera = c;
            ownsCamera = true;
        }
        if (renderer == null) {
            renderer = new Stage(batch, camera);
        }
        // The root takes the Stage size before the layer root and its listener are attached.
        renderer.getRoot().setSize(renderer.getWidth(), renderer.getHeight());
        Gdx.input.setInputProcessor(renderer);
        renderer.addActor(ViewStack.getRoot());
        renderer.addListener(ViewStack.getInputListener());
        AdProvider.instance.onStageReady();

        // The splash is opened only after the renderer and input are wired up.
        ViewStack.open(SplashScene.getInstance());
    }

    @Override
    public void pause() {
        // Stops act but not draw, so the last frame keeps being drawn while paused.
        active = false;
    }

    @Override
    public void resume() {
        active = true;
        ViewStack.dispatch(LayerEvent.REFRESH);
    }
}
