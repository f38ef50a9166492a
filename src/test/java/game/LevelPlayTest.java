package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.EventUploader;
import com.badlogic.gdx.utils.Array;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import app.ball2.BallType;
import app.ball3.BallQueue;
import app.game.play.GameStage;
import app.game.prop.Ball;
import app.game.prop.RollBall;
import app.item.LevelData;
import app.item.PropType;
import app.level.LevelWinScreen;
import app.level.LoseScreen;
import app.level.ReviveDialog;
import app.task.TaskManager;
import game.ball.Assets;
import game.ball.BallBoard;
import game.ball.GameStats;
import game.core.LevelManager;
import game.hint.PathScanner;
import game2.ConfigCache;
import game2.Guide;
import game3.DebugMenu;
import item.ItemKind;
import platform.AdProvider;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;

/**
 * Level play on the level screen (GameStage with its Level tracks and BallBoards) as the game
 * runs it, frame by frame: three of a colour pop, the chain closes the gap they leave, and each
 * level type is won and lost the way its rule says (levels 13, 2 and 3: clear-all, collect and
 * timed, which open without a ball guide), and a level's shots, cleared balls and stars count
 * for the day's tasks.
 */
public class LevelPlayTest {
    private static final float FRAME = 1 / 60f;
    private static final int A = BallType.bitFlags[0], B = BallType.bitFlags[1], C = BallType.bitFlags[2],
            D = BallType.bitFlags[3];
    private static HeadlessApplication app;
    private static Path prefs;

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
        Gdx.gl = Gdx.gl20 = HeadlessGame.inert(GL20.class);
        new main.Game().create();
        // A player who has seen every help and guide: levels start straight into play.
        for (Guide guide : Guide.values()) {
            guide.markDone();
        }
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

    /**
     * Opens level n as the level-start dialog does and runs it until the opening chain has rolled
     * in and normal play goes on at the normal pace.
     */
    private static GameStage play(int n) {
        LevelData level = new LevelData(0, n);
        level.loadLevel(n);
        Assets.start(level);
        GameStage stage = new GameStage();
        stage.setSize(1280, 720);
        stage.onOpen();
        BallBoard board = stage.getLanes()[0].getMover();
        for (int i = 0; i < 3000 && (stage.getGameState().phase != GamePhase.NormalPlay || board.isRolling()); i++) {
            stage.act(FRAME);
        }
        assertEquals(GamePhase.NormalPlay, stage.getGameState().phase);
        return stage;
    }

    private static void run(GameStage stage, float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            stage.act(FRAME);
        }
    }

    /**
     * Colours the chain A, B, C, A, B, C ... from the entry, so no two neighbours match, and
     * returns a ball index in the middle.
     */
    private static int colourChain(BallBoard board) {
        Array<RollBall> balls = board.getBalls();
        int[] cycle = {A, B, C};
        for (int i = 0; i < balls.size; i++) {
            balls.get(i).setColorAndBits(BallType.BaseColor, cycle[i % 3]);
        }
        assertTrue(balls.size >= 10);
        return balls.size / 2;
    }

    /**
     * A ball of the given colour that has flown onto the target ball, as the screen hands a shot
     * to BallBoard.launchBall.
     */
    private static RollBall shoot(BallBoard board, RollBall target, int colour) {
        RollBall shot = new RollBall(BallType.BaseColor, colour);
        shot.setPosition(target.getX(1) + 5, target.getY(1) + 5, 1);
        assertTrue(board.launchBall(shot, 45));
        return shot;
    }

    private static <T extends Actor> T popup(GameStage stage, Class<T> type) {
        for (Actor child : stage.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    @Test
    public void threeOfAColourPopAndTwoDoNot() {
        GameStage stage = play(13);
        BallBoard board = stage.getLanes()[0].getMover();
        int m = colourChain(board);
        Array<RollBall> balls = board.getBalls();
        RollBall first = balls.get(m), second = balls.get(m + 1), lone = balls.get(m - 3);
        first.setColorAndBits(BallType.BaseColor, D);
        second.setColorAndBits(BallType.BaseColor, D);
        int score = stage.getScore();

        // A fourth-colour ball next to a ball of another colour only joins the chain.
        RollBall stays = shoot(board, lone, D);
        run(stage, 0.5f);
        assertTrue(balls.contains(stays, true));
        assertTrue(balls.contains(lone, true));
        assertEquals(score, stage.getScore());

        // Next to the pair of its colour it makes three, and all three pop.
        RollBall third = shoot(board, first, D);
        run(stage, 0.5f);
        assertFalse(balls.contains(first, true));
        assertFalse(balls.contains(second, true));
        assertFalse(balls.contains(third, true));
        assertTrue(balls.contains(stays, true));
        assertTrue(stage.getScore() > score);
    }

    @Test
    public void aLightningBallInAPoppedGroupBlastsItsNeighbours() {
        GameStage stage = play(13);
        BallBoard board = stage.getLanes()[0].getMover();
        int m = colourChain(board);
        Array<RollBall> balls = board.getBalls();
        balls.get(m).setColorAndBits(BallType.BaseColor, D);
        balls.get(m + 1).setColorAndBits(BallType.Lightning, D);
        RollBall near = balls.get(m + 3);

        // The lightning ball pops once with its group and takes the balls around it along.
        shoot(board, balls.get(m), D);
        run(stage, 0.5f);
        assertFalse(balls.contains(near, true));
    }

    @Test
    public void theChainClosesTheGapAPopLeaves() {
        GameStage stage = play(13);
        BallBoard board = stage.getLanes()[0].getMover();
        int m = colourChain(board);
        Array<RollBall> balls = board.getBalls();
        // The balls either side of the pair have the same colour (the cycle repeats every three).
        RollBall behind = balls.get(m - 1), ahead = balls.get(m + 2);
        assertEquals(behind.getColorBits(), ahead.getColorBits());
        balls.get(m).setColorAndBits(BallType.BaseColor, D);
        balls.get(m + 1).setColorAndBits(BallType.BaseColor, D);

        shoot(board, balls.get(m), D);
        run(stage, 0.2f);
        int gapLeft = ahead.getPathIndex() - behind.getPathIndex();
        assertTrue("a gap opens where three popped: " + gapLeft, gapLeft > 60);
        int aheadBefore = ahead.getPathIndex();
        // The hint counts no same-coloured neighbour across the gap, on either side of it.
        assertEquals(0, PathScanner.countNeighbors(behind, board));
        assertEquals(0, PathScanner.countNeighbors(ahead, board));

        // The part ahead is pulled back to its same-coloured neighbour until they touch; two of a
        // colour make no group, so both stay.
        run(stage, 1.5f);
        assertTrue(balls.contains(behind, true) && balls.contains(ahead, true));
        assertEquals(balls.indexOf(behind, true) + 1, balls.indexOf(ahead, true));
        assertEquals(30, ahead.getPathIndex() - behind.getPathIndex(), 5);
        assertTrue(ahead.getPathIndex() < aheadBefore);
        assertFalse(board.hasLinkedBalls());
        assertEquals(1, PathScanner.countNeighbors(behind, board));
    }

    @Test
    public void aColourChangeCanTakeEveryOtherColourOfTheLevel() {
        // Level 2 has the colours A, B and C, so a ball of colour A turns B or C.
        play(2);
        HashSet<Integer> taken = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            taken.add(Assets.getBatch().getBoard().pickOther(A));
        }
        assertEquals(new HashSet<>(Arrays.asList(B, C)), taken);
    }

    /** A ball's centre in the play area (the coordinates of GameStage.shootAt). */
    private static Vector2 centre(GameStage stage, Actor ball) {
        return ball.localToActorCoordinates(stage.getGameLayer(), new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
    }

    @Test
    public void aThunderboltClearsAlongTheTapAndNoPropBallIsLeft() {
        GameStage stage = play(13);
        Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
        // The shooter points at one end of the chain when the prop button is pressed; the player
        // then taps the other end, more than the bolt's 27.5 degrees off that direction.
        RollBall aimed = balls.first(), tapped = balls.peek();
        Vector2 aim = centre(stage, aimed);
        stage.shooter.aimAt(aim.x, aim.y);
        stage.getSkillButtons()[0].notifyUnlocked();
        Ball thunderbolt = stage.shooter.getCurrentBall();
        run(stage, 0.3f);
        Vector2 tap = centre(stage, tapped);
        stage.shootAt(tap.x, tap.y);
        run(stage, 0.5f);
        assertFalse(balls.contains(tapped, true));
        assertTrue(balls.contains(aimed, true));
        assertFalse(thunderbolt.hasParent());
    }

    @Test
    public void aBlackHoleLeavesTheGhostsToBeCollected() {
        GameStage stage = play(2);
        Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
        // The opening chain has a ghost among its ten balls furthest along.
        RollBall ghost = null;
        for (int i = balls.size - 10; i < balls.size; i++) {
            if (balls.get(i).getBallKind() == BallType.Ghost) ghost = balls.get(i);
        }
        assertNotNull(ghost);
        int before = balls.size;
        stage.getSkillButtons()[2].notifyUnlocked();
        // Ten other balls go; the ghost stays, to be collected at the hole.
        assertEquals(before - 10, balls.size);
        assertTrue(balls.contains(ghost, true));
    }

    @Test
    public void theGuidesShellBallOpensAndIsCleared() {
        GameStage stage = play(13);
        Level lane = stage.getLanes()[0];
        BallBoard board = lane.getMover();
        int m = colourChain(board);
        Array<RollBall> balls = board.getBalls();
        // The guide's shell ball (game2.BallType.SHELL_BALL, id 118) in the chain, with a pair of
        // one colour on either side.
        RollBall shell = BallQueue.createBall(118), old = balls.get(m);
        shell.setLevelInfo(lane);
        lane.addActor(shell);
        shell.setPathIndex(old.getPathIndex());
        balls.set(m, shell);
        old.remove();
        for (int i : new int[]{m - 2, m - 1, m + 1, m + 2}) {
            balls.get(i).setColorAndBits(BallType.BaseColor, D);
        }

        // Three pop beside the shell and it opens; the guide's shell stays open past the 8 s after
        // which a level's shell closes again, and three popping beside it clear it.
        shoot(board, balls.get(m - 1), D);
        run(stage, 12);
        assertEquals(1, shell.getPhase());
        shoot(board, balls.get(balls.indexOf(shell, true) + 1), D);
        run(stage, 1);
        assertFalse(balls.contains(shell, true));
    }

    /**
     * The level's goal is met: the count-up runs and the win screen opens.
     */
    private static void assertWon(GameStage stage) {
        assertEquals(GamePhase.GameWinCalcScore, stage.getGameState().phase);
        run(stage, 20);
        assertEquals(GamePhase.GameOver, stage.getGameState().phase);
        assertNotNull(popup(stage, LevelWinScreen.class));
        assertEquals(null, popup(stage, LoseScreen.class));
    }

    @Test
    public void aClearAllLevelIsWonWhenItsLastBallIsGone() {
        GameStage stage = play(13);
        assertSame(LevelData.LevelType.ClearAllType, stage.getLevel().getLevelType());
        BallBoard board = stage.getLanes()[0].getMover();
        // Clearing the track while balls are still to come does not win.
        board.collectInRect(0, 0, 1280, 720, 1);
        run(stage, 0.5f);
        assertTrue(stage.canSpawn());
        assertEquals(GamePhase.NormalPlay, stage.getGameState().phase);
        // Once the level's supply is spent, clearing what is left wins.
        for (int i = 0; i < 200 && stage.canSpawn(); i++) {
            board.collectInRect(0, 0, 1280, 720, 1);
            run(stage, 0.5f);
        }
        assertFalse(stage.canSpawn());
        board.collectInRect(0, 0, 1280, 720, 1);
        run(stage, 1);
        assertTrue(board.isCleared());
        assertWon(stage);
    }

    @Test
    public void aCollectLevelIsWonWhenEveryTargetIsCollected() {
        GameStage stage = play(2);
        LevelData level = stage.getLevel();
        assertSame(LevelData.LevelType.CollectType, level.getLevelType());
        int target = ItemKind.Ghost.getTargetCount(level);
        assertTrue(target > 0);
        BallBoard board = stage.getLanes()[0].getMover();
        // The coloured balls pop as a prop pops them; each ghost left at the chain's end rolls
        // into the hole and flies to the target panel, which counts it.
        for (int i = 0; i < 200 && stage.getGameState().phase == GamePhase.NormalPlay; i++) {
            for (RollBall ball : new Array<>(board.getBalls())) {
                if (ball.getBallKind() != BallType.Ghost) {
                    BallBoard.popBall(ball, board);
                }
            }
            run(stage, 0.5f);
        }
        assertEquals(target, stage.getGameState().getCount(ItemKind.Ghost));
        assertWon(stage);
    }

    @Test
    public void aTimedLevelIsWonWhenTheTimeRunsOut() {
        GameStage stage = play(3);
        GameState state = stage.getGameState();
        assertSame(LevelData.LevelType.TimeType, stage.getLevel().getLevelType());
        float left = state.timeLeft;
        run(stage, 1);
        assertEquals(left - 1, state.timeLeft, 0.05f);
        assertEquals(GamePhase.NormalPlay, state.phase);
        // Skip to the last second of the clock.
        state.timeLeft = 0.5f;
        run(stage, 0.6f);
        assertEquals(0, state.timeLeft, 0);
        assertFalse(stage.canSpawn());
        assertWon(stage);
    }

    @Test
    public void aLevelsShotsClearedBallsAndStarsCountForTheDaysTasks() {
        // Tasks open once their level is cleared; the slots get "shoot", "clear balls of a colour"
        // and "three-star wins" tasks (task.txt ids 1, 7, 14).
        for (int id = 1; id < TaskManager.menuId; id++) {
            LevelManager.finishLevel(LevelManager.getLevel(id));
        }
        TaskManager tasks = TaskManager.getInstance();
        tasks.completeTask(1);
        tasks.completeTask(7);
        tasks.completeTask(14);
        int colour = Integer.parseInt(tasks.getTaskEntry(2).getExtra());

        GameStage stage = play(3);
        stage.shootAt(640, 700);
        run(stage, 1);
        // The chain in three other colours, with a pair of the task's colour that a shot makes three.
        Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
        int[] others = new int[3];
        for (int i = 0, n = 0; n < 3; i++) {
            if (BallType.bitFlags[i] != colour) others[n++] = BallType.bitFlags[i];
        }
        for (int i = 0; i < balls.size; i++) {
            balls.get(i).setColorAndBits(BallType.BaseColor, others[i % 3]);
        }
        int m = balls.size / 2;
        balls.get(m).setColorAndBits(BallType.BaseColor, colour);
        balls.get(m + 1).setColorAndBits(BallType.BaseColor, colour);
        shoot(stage.getLanes()[0].getMover(), balls.get(m), colour);
        run(stage, 0.5f);
        // Won with a three-star score when the time runs out.
        stage.addBonus(stage.getLevel().getStar3Score());
        stage.getGameState().timeLeft = 0.1f;
        run(stage, 0.2f);
        assertWon(stage);

        // The first shot's random colour may have cleared balls of the task's colour too.
        int cleared = GameStats.getInstance().getPressCounts().get(colour);
        assertTrue(cleared >= 3);
        assertEquals(1, tasks.getTaskEntry(1).getCount());
        assertEquals(cleared, tasks.getTaskEntry(2).getCount());
        assertEquals(1, tasks.getTaskEntry(3).getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLevelsFinishReportCountsItsRevivesPlayTimeAndProps() {
        HashMap<String, Object> finish = new HashMap<>();
        Analytics.setTracker((AnalyticsTracker) Proxy.newProxyInstance(AnalyticsTracker.class.getClassLoader(),
                new Class<?>[]{AnalyticsTracker.class}, (p, m, a) -> {
                    if (m.getName().equals("trackEvent") && a[0].equals("finishLevel")) finish.putAll((HashMap<String, Object>) a[1]);
                    return null;
                }));
        EventUploader.getInstance();
        GameStage stage = play(3);
        // A prop used (as the prop guide hands one out), a revive bought, then won in time.
        stage.getSkillButtons()[3].notifyUnlocked();
        run(stage, 1);
        stage.startReviveRollBack();
        run(stage, 1);
        stage.getGameState().timeLeft = 0.1f;
        run(stage, 0.2f);
        assertWon(stage);
        assertEquals(1, finish.get("revive"));
        assertEquals(stage.getPlayTime(), (float) finish.get("gameTime"), 0);
        assertTrue(stage.getPlayTime() > 2);
        assertEquals(1, finish.get("useProp[" + PropType.GAME_PROP_CLEAR_ALL.getId() + "]"));
    }

    /**
     * The chain is moved on until its head reaches the hole; the revive offer opens, it is
     * declined, the chain drops into the hole and the lose screen opens.
     */
    private static void assertLostAtTheHole(int n) {
        GameStage stage = play(n);
        Level lane = stage.getLanes()[0];
        Array<RollBall> balls = lane.getMover().getBalls();
        int shift = lane.getPointCount() - 2 - balls.peek().getPathIndex();
        for (RollBall ball : balls) {
            ball.setPathIndex(ball.getPathIndex() + shift);
        }
        run(stage, 0.1f);
        assertEquals(GamePhase.Pause, stage.getGameState().phase);
        ReviveDialog offer = popup(stage, ReviveDialog.class);
        assertNotNull(offer);
        assertEquals(null, popup(stage, LoseScreen.class));

        // Declining the offer (ReviveDialog.onDeclined).
        offer.hide();
        stage.startLoseRollOut();
        run(stage, 10);
        assertEquals(0, balls.size);
        assertEquals(GamePhase.GameOver, stage.getGameState().phase);
        assertNotNull(popup(stage, LoseScreen.class));
        assertEquals(null, popup(stage, LevelWinScreen.class));
    }

    @Test
    public void everyLevelTypeIsLostWhenTheChainReachesTheHole() {
        assertLostAtTheHole(13);
        assertLostAtTheHole(2);
        assertLostAtTheHole(3);
    }
}
