package netcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.services.PlayerInfo;
import com.sun.net.httpserver.HttpServer;

import app.game.play.GameScene;
import app.item.LevelData;
import app.time.ServerTime;
import app.ui.popup.ViewStack;
import data.profile.PlayerData;
import data.store.TokenKeys;
import game.core.LevelManager;
import game.rank.RankResponse;
import game.rank.RankScreen;
import game2.Guide;
import model.RankEntry;
import platform.AdProvider;
import platform.AppConfig;
import platform.desktop.DesktopPlatform;
import server.StandInServer;
import testing.HeadlessGame;

/**
 * The game's score upload and rank fetch (ScoreManager) against the server stand-in.
 */
public class ScoreUploadRankTest {
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(0);
        server.start();
        // The setting game.server, as platform/AppConfig reads it at start.
        System.setProperty("game.server", server.getUrl());
        AppConfig.serverUrl = server.getUrl();
        HeadlessGame.start(new DesktopPlatform(), () -> {
            // Level 1 won, level 2 the current one; the map's announcements seen.
            Preferences state = TokenKeys.getStateToken();
            state.putInteger("CURTLV", 2).putInteger("_s1", 3).putInteger("_bc1", 3).remove("_s2");
            state.flush();
            for (String notice : new String[]{"noticeSignIn", "noticeItem", "noticeExchange"}) {
                TokenKeys.getRuntimeToken().putBoolean(notice, true).flush();
            }
        });
        ServerTime.setClock(System::currentTimeMillis);
    }

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        server.stop();
    }

    @Test
    public void uploadedScoreComesBackRanked() throws Exception {
        PlayerData player = AdProvider.instance.getPlayerData();
        player.passLevels = 12;
        player.stars = 30;
        player.scores = 5;
        // An upload equal to the last one sent is skipped; a store left by an earlier run is cleared.
        AdProvider.instance.getPrefs().remove("scoreLastMd5");
        Gdx.app.postRunnable(ScoreManager::reportScoreIfAllowed);
        awaitUpload();
        assertEquals(12, ownRow().getScore());
    }

    /**
     * A level won in a running game is in the report the map sends when the player comes back to
     * it, not only the totals gathered at the start.
     */
    @Test
    public void aWinInTheRunIsReportedWhenTheMapShowsAgain() throws Exception {
        Guide.FirstInGame.markDone();
        // The start's totals, as the splash gathers them: level 1.
        LevelManager.collectStats();
        AdProvider.instance.getPrefs().remove("scoreLastMd5");
        // Level 2 won, as the level screen records a win.
        LevelData level = LevelManager.getLevel(2);
        level.recordMaxStreak(3);
        LevelManager.finishLevel(level);
        LevelManager.advanceLevel();
        // Back on the map: its flow reports the score.
        Gdx.app.postRunnable(() -> {
            ViewStack.push(GameScene.getInstance());
            for (int i = 0; i < 3; i++) {
                ViewStack.getRoot().act(0.3f);
            }
        });
        awaitUpload();
        assertEquals(2, ownRow().getScore());
    }

    /** A won level's stars and best score are kept, each under its own key, for the next start. */
    @Test
    public void aWinsStarsAndBestScoreAreKeptForTheNextStart() {
        LevelData level = LevelManager.getLevel(30);
        level.recordMaxStreak(2);
        level.recordCombo(1234);
        LevelManager.finishLevel(level);
        Preferences state = TokenKeys.getStateToken();
        assertEquals(2, state.getInteger("_s30"));
        assertEquals(1234, state.getInteger("_bc30"));
    }

    /** A board reply without its rows ("sc") still lists the player's own row. */
    @Test
    public void aBoardReplyWithoutRowsListsThePlayersOwnRow() throws Exception {
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = "{\"rk\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        String url = AppConfig.serverUrl;
        AppConfig.serverUrl = "http://localhost:" + bare.getAddress().getPort();
        AtomicReference<RankScreen> rank = new AtomicReference<>();
        try {
            Gdx.app.postRunnable(() -> rank.set(new RankScreen()));
            for (int i = 0; i < 100 && !rowShown(rank.get()); i++) {
                Thread.sleep(50);
            }
        } finally {
            AppConfig.serverUrl = url;
            bare.stop(0);
        }
        assertTrue(rowShown(rank.get()));
    }

    /** Whether the list is built, with the player's name in its own row. */
    private static boolean rowShown(RankScreen rank) {
        return rank != null && HeadlessGame.shows(rank, PlayerInfo.getPlayerName());
    }

    /** The upload's answer is kept as the md5 of what was sent. */
    private static void awaitUpload() throws InterruptedException {
        for (int i = 0; i < 100 && AdProvider.instance.getPrefs().getString("scoreLastMd5", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    /** The player's row on the global board, which the stand-in ranks by levels passed. */
    private static RankEntry ownRow() throws InterruptedException {
        AtomicReference<RankResponse> got = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> ScoreManager.fetchScores(4, 500, response -> {
            got.set(response);
            done.countDown();
        }));
        done.await(10, TimeUnit.SECONDS);

        RankResponse response = got.get();
        assertNotNull(response);
        assertEquals(1, response.getRank());
        RankEntry own = response.getScores().get(0);
        assertEquals(PlayerInfo.getUserId(), own.getUuid());
        assertEquals(PlayerInfo.getPlayerName(), own.getName());
        return own;
    }
}
