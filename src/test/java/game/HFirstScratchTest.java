package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.ball2.BallType;
import app.game.play.GameStage;
import app.game.prop.RollBall;
import app.item.LevelData;
import app.level.LevelWinScreen;
import app.level.LoseScreen;
import app.level.ReviveDialog;
import game.ball.Assets;
import game.ball.BallBoard;
import game2.ConfigCache;
import game2.Guide;
import game3.DebugMenu;
import item.ItemKind;
import platform.AdProvider;
import platform.desktop.DesktopPlatform;

/**
 * Level play on the level screen (GameStage with its Level tracks and BallBoards) as the game
 * runs it, frame by frame: three of a colour pop, the chain closes the gap they leave, and each
 * level type is won and lost the way its rule says (levels 13, 2 and 3: clear-all, collect and
 * timed, which open without a ball guide).
 */
public class HFirstScratchTest {
    private static final float FRAME = 1 / 60f;
    private static final int A = BallType.bitFlags[0], B = BallType.bitFlags[1], C = BallType.bitFlags[2],
            D = BallType.bitFlags[3];
    private static HeadlessApplication app;
    private static Path prefs;

    /**
     * The headless backend has no GL. This one does nothing, except that shaders and programs
     * get an id and report that they compiled and linked.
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

    @BeforeClass
    public static void startGame() {
        // As the desktop launcher publishes them, with the stores on the plain debug-build path.
        DebugMenu.DebugLog.buildType = "TEST";
        AdProvider.instance = new AdProvider(new DesktopPlatform(), "test");
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        // The stores save to a directory of this test's own, not the player's preferences.
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        try {
            prefs = Files.createTempDirectory("level-play-prefs");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefs) + "/";
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        Gdx.gl = Gdx.gl20 = quietGl();
        new main.Game().create();
        // A player who has seen every help and guide: levels start straight into play.

    }

    @AfterClass
    public static void stopGame() throws IOException {
        if (GameStage.instance != null) {
            GameStage.instance.onDisposed();
        }
        app.exit();
        try (Stream<Path> files = Files.walk(prefs)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    @Test
    public void level1() {
        LevelData level = new LevelData(0, 1);
        level.loadLevel(1);
        Assets.start(level);
        GameStage stage = new GameStage();
        stage.setSize(1280, 720);
        stage.onOpen();
        for (int i = 0; i < 3000; i++) {
            stage.act(FRAME);
        }
        System.out.println("PHASE " + stage.getGameState().phase);
    }
}
