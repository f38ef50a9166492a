package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.bellelio.marble.blast.friends.desktop.DesktopLauncher;

import app.game.play.SplashScene;
import app.game.play.TitleScene;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;

/**
 * The application listener, started as a launcher starts it (headless here), shows the splash
 * and then the title screen. No server listens, so the splash goes on by its offline path.
 */
public class GameStartTest {
    private static volatile boolean stopping;

    /**
     * The headless backend has no GL. This one does nothing, except that shaders and programs
     * get an id and report that they compiled and linked, so batches can be made.
     */
    private static GL20 quietGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
            String name = m.getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
            if ((name.equals("glGetShaderiv") && (Integer) a[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (Integer) a[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) a[2]).put(0, 1);
                return null;
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return r == String.class ? "" : null;
        });
    }

    @Test
    public void showsSplashThenTitle() throws InterruptedException {
        DesktopLauncher.publishPlatform();
        Gdx.gl = Gdx.gl20 = quietGl();
        // As the try launcher: the integrity checks' exit requests are logged, the test goes on.
        HeadlessApplication app = new HeadlessApplication(new Game()) {
            @Override
            public void exit() {
                if (stopping) {
                    super.exit();
                } else {
                    log("GameStartTest", "exit requested; the test goes on");
                }
            }
        };
        // The top layer, read on the game's own thread, each time it changes.
        List<Class<?>> tops = new ArrayList<>();
        try {
            for (int i = 0; i < 600 && !tops.contains(TitleScene.class); i++) {
                Gdx.app.postRunnable(() -> {
                    ViewLayer top = ViewStack.top();
                    Class<?> type = top == null ? null : top.getClass();
                    synchronized (tops) {
                        if (type != null && (tops.isEmpty() || tops.get(tops.size() - 1) != type)) {
                            tops.add(type);
                        }
                    }
                });
                Thread.sleep(100);
            }
        } finally {
            stopping = true;
            app.exit();
        }
        synchronized (tops) {
            assertTrue("top layers: " + tops, tops.size() >= 2);
            assertEquals(SplashScene.class, tops.get(0));
            assertEquals(TitleScene.class, tops.get(tops.size() - 1));
        }
    }
}
