package championship;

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

import app.event2.Listeners;
import app.time.ServerTime;
import platform.AdProvider;
import platform.AppConfig;
import platform.desktop.DesktopPlatform;
import ranking.RankEntry;
import ranking.RankList;
import server.StandInServer;
import testing.HeadlessGame;

/**
 * A championship win (ChampionManager.recordPass) reports the level, and the round's ranking
 * (ChampionNetwork.fetchRank) lists the player, against the server stand-in.
 */
public class ChampionRankTest {
    private static StandInServer server;
    private static HeadlessApplication app;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(0);
        server.start();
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
    public void winIsReportedAndTheRoundRankingListsThePlayer() throws Exception {
        ChampionManager manager = ChampionManager.getInstance();
        // A round to play in (the challenge itself comes encoded, in a scheme this source lacks).
        manager.clearNow();
        int version = manager.getVersion();
        // An upload equal to the last one sent is skipped; a store left by an earlier run is cleared.
        AdProvider.instance.getPrefs().remove("cscoreLastMd5_" + version);
        Gdx.app.postRunnable(() -> manager.recordPass(3));
        for (int i = 0; i < 100 && AdProvider.instance.getPrefs().getString("cscoreLastMd5_" + version, "").isEmpty(); i++) {
            Thread.sleep(50);
        }

        AtomicReference<RankList> got = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> ChampionNetwork.fetchRank(version, Listeners.ofConsumer((RankList list) -> {
            got.set(list);
            done.countDown();
        })));
        done.await(10, TimeUnit.SECONDS);

        RankList ranks = got.get();
        assertNotNull(ranks);
        assertEquals(1, ranks.getEntries().size());
        RankEntry own = ranks.getEntries().get(0);
        assertEquals(1, own.getRank());
        assertEquals(PlayerInfo.getUserId(), own.getUuid());
        assertEquals(PlayerInfo.getPlayerName(), own.getName());
    }
}
