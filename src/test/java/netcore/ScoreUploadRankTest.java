package netcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.services.PlayerInfo;

import app.time.ServerTime;
import data.profile.PlayerData;
import game.rank.RankResponse;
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
    private static HeadlessApplication app;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(0);
        server.start();
        // The setting game.server, as platform/AppConfig reads it at start.
        System.setProperty("game.server", server.getUrl());
        AppConfig.serverUrl = server.getUrl();
        app = HeadlessGame.plain();
        ServerTime.setClock(System::currentTimeMillis);
        AdProvider.instance = new AdProvider(new DesktopPlatform(), "test");
    }

    @AfterClass
    public static void stop() {
        app.exit();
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
        // The upload's answer is kept as the md5 of what was sent.
        for (int i = 0; i < 100 && AdProvider.instance.getPrefs().getString("scoreLastMd5", "").isEmpty(); i++) {
            Thread.sleep(50);
        }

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
        assertEquals(12, own.getScore());
    }
}
