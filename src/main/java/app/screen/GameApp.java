package app.screen;

import app.game.play.SplashScene;

import app.resources.DisposableRegistry;
import app.resources.SoundManager;
import app.resources.TextureCache;

import app.ui.popup.LayerEvent;
import app.ui.popup.ViewStack;

import f.j_2;
import f.q_2;

import log.l_2;

import app.viewport.b_2;

import o3.h_2;

import ui.FontFactory;

public class GameApp extends g4.a_2 {
    public static GameApp instance;
    static boolean disposed;
    protected h_2 renderer;
    protected b_2 batch;
    protected f2.a_2 camera;
    protected boolean ownsCamera;
    protected boolean active;
    long updateNanos;
    long renderNanos;

    public GameApp() {
        initialize();
    }

    /**
     * Needs instance to be set, otherwise releaseResources fails. Setting disposed turns every
     * later b call into a no-op.
     */
    public static void disposeAll() {
        TextureCache.disposeInstance();
        DisposableRegistry.getInstance().disposeAll();
        SoundManager.getInstance().release();
        instance.releaseResources();
        FontFactory.getInstance().dispose();
        j_2.a.e();
        disposed = true;
    }

    public static h_2 getRenderer() {
        return instance.renderer;
    }

    @Override
    public void a(int width, int height) {
        // Resizes below 100 in either dimension are ignored.
        if (width >= 100 && height >= 100) {
            if (renderer != null) {
                b_2 b = renderer.s0();
                b.n(width, height, true);
                renderer.r0().H1(b.i(), b.h());
                ViewStack.dispatch(LayerEvent.RESET);
            }
        }
    }

    @Override
    public void b(float delta) {
        if (disposed) return;
        // Restores instance if releaseResources cleared it while rendering continues.
        if (instance == null) {
            instance = this;
        }
        super.b(delta);
        long time = System.nanoTime();
        if (active) {
            renderer.q(delta);
        }
        // updateNanos covers only renderer.q, which is skipped while paused. renderNanos covers
        // only renderer.W, which runs even while paused.
        updateNanos = System.nanoTime() - time;
        renderer.W();
        renderNanos = System.nanoTime() - time - updateNanos;
    }

    public void initialize() {
        instance = this;
        active = true;
        j_2.g.glClearColor(0f, 0f, 0f, 1f);
        j_2.d.i(4, true);
        loadAssets();
        createRenderer();
    }

    public void releaseResources() {
        l_2 c1 = camera;
        // Only a camera created in createRenderer is disposed. Each failure is printed and
        // skipped, so the remaining resources are still released.
        if (c1 != null && ownsCamera) {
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
        // Each part is created only when it is still null, so a batch or camera set beforehand is
        // kept. A camera set that way is never disposed here.
        if (batch == null) {
            batch = new m4.a_2(f.g_2.a, f.g_2.b);
        }
        if (camera == null) {
            var c = new f2.d_2(2000);
            camera = c;
            ownsCamera = true;
        }
        if (renderer == null) {
            renderer = new h_2(batch, camera);
        }
        renderer.r0().H1(renderer.t0(), renderer.o0());
        j_2.d.c(renderer);
        renderer.A(ViewStack.getRoot());
        renderer.C(ViewStack.getInputListener());
        q_2.q.r();

        // The splash is removed only after the renderer and input are wired up.
        ViewStack.remove(SplashScene.getInstance());
    }

    @Override
    public void pause() {
        active = false;
    }

    @Override
    public void resume() {
        active = true;
        ViewStack.dispatch(LayerEvent.REFRESH);
    }
}
