/*
 * Runs the championship against a local StandInServer, whose URL is set both as a system property
 * and in AppConfig, with the saved state seeded so that level 500 is current. Work that must run
 * on the app thread is posted with Gdx.app.postRunnable and then drained with
 * HeadlessGame.runPosted. Network answers arrive later, so tests poll with 50 ms sleeps up to 100
 * times. All tests share the one ChampionManager and the record store. The offline test swaps the
 * server URL and restores it in finally.
 */
package championship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.services.PlayerInfo;

import app.championship.ChampionRankScreen;
import app.event2.Listeners;
import app.item.Countable;
import app.item.ItemFactory;
import app.item.LevelData;
import app.time.ServerTime;
import app.ui.popup.ViewStack;
import data.store.TokenKeys;
import game.ball.Assets;
import game.core.LevelManager;
import game2.ItemStack;
import platform.AdProvider;
import platform.AppConfig;
import platform.desktop.DesktopPlatform;
import ranking.RankEntry;
import ranking.RankList;
import server.StandInServer;
import testing.HeadlessGame;

/**
 * Against the server stand-in, once the last map level is cleared: the month's round comes from
 * the server, its levels from the last 500 map levels; a win (ChampionManager.recordPass) is
 * reported and the round's ranking (ChampionNetwork.fetchRank) lists the player; the ranking
 * screen keeps the round's progress.
 */
public class ChampionRankTest {
    /**
     * Started before the game in the class setup and stopped after it in the class teardown.
     */
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(0);
        server.start();
        System.setProperty("game.server", server.getUrl());
        AppConfig.serverUrl = server.getUrl();
        HeadlessGame.start(new DesktopPlatform(), () -> {
            // The last map level is the current one and cleared (before the levels are read).
            Preferences state = TokenKeys.getStateToken();
            state.putInteger("CURTLV", 500).putInteger("_s500", 3).putInteger("_bc500", 3).flush();
        });
        // Server time follows the wall clock here, the same clock the round test reads through
        // LocalDate.now.
        ServerTime.setClock(System::currentTimeMillis);
    }

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        server.stop();
    }

    @Test
    public void winIsReportedAndTheRoundRankingListsThePlayer() throws Exception {
        ChampionManager manager = ChampionManager.getInstance();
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
        // fetchRank is started on the app thread; its consumer runs when the answer arrives and
        // releases the latch.
        Gdx.app.postRunnable(() -> ChampionNetwork.fetchRank(version, Listeners.ofConsumer((RankList list) -> {
            got.set(list);
            done.countDown();
        })));
        // On timeout got stays null, and assertNotNull below fails.
        done.await(10, TimeUnit.SECONDS);

        RankList ranks = got.get();
        assertNotNull(ranks);
        // Only this player has reported, so the list holds one entry at rank 1.
        assertEquals(1, ranks.getEntries().size());
        RankEntry own = ranks.getEntries().get(0);
        assertEquals(1, own.getRank());
        assertEquals(PlayerInfo.getUserId(), own.getUuid());
        assertEquals(PlayerInfo.getPlayerName(), own.getName());
    }

    @Test
    public void theMonthsRoundComesFromTheServerAndTheRankingScreenKeepsItsProgress() throws Exception {
        ChampionManager manager = ChampionManager.getInstance();
        onAppThread(manager::requestChallenge);
        // Polls until the version is at least 700000 and is not 700001.
        for (int i = 0; i < 100 && (manager.getVersion() < 700000 || manager.getVersion() == 700001); i++) {
            Thread.sleep(50);
        }
        // The answer's handler sets the version first; the rest of it (progress, title) runs on.
        HeadlessGame.runPosted();
        LocalDate today = LocalDate.now();
        // Rounds count months from 2000: for year 2000 + 10 in month 4 this is 10 × 12 + 4 = 124,
        // so the version is 700124 and the title's digits read 124.
        int round = (today.getYear() - 2000) * 12 + today.getMonthValue();
        assertEquals(700000 + round, manager.getVersion());
        // replaceAll strips every non-digit, so only the number in the suffix is compared.
        assertEquals(round, Integer.parseInt(manager.getTitleSuffix().get().replaceAll("\\D", "")));

        // Every fifth level replays a difficult one of the last 500 map levels, under its own number.
        Preferences record = TokenKeys.getRecordToken();
        // Round level 5 with a cache of "0,0"; after createLevelData, the cache's second field
        // holds the map level that was drawn, which is read below.
        record.putInteger("Championlevel", 5).putString("Championcache", "0,0").flush();
        LevelData level = manager.createLevelData();
        assertTrue(level.isReplayable());
        // The level keeps the round's number 5, not the number of the map level it replays.
        assertEquals(5, level.getLevelId());
        int mapLevel = Integer.parseInt(record.getString("Championcache").split(",")[1]);
        assertTrue(mapLevel > 0 && LevelManager.getLevel(mapLevel).isDifficult());
        // A drawn level plays with its map level's layout (249: timed), not with the layout of
        // the map level that has the round level's number (7: untimed).
        record.putInteger("Championlevel", 7).putString("Championcache", "7,249").flush();
        Assets.start(manager.createLevelData());
        // timeLeft must be exactly 90, the timer of map level 249's layout.
        assertEquals(90f, Assets.getBatch().timeLeft, 0f);

        // Posted and drained, so recordPass has finished before the pass list is read.
        onAppThread(() -> manager.recordPass(3));
        // The pass list keeps the map level played, which later draws leave out.
        assertTrue(record.getString("Championpass").endsWith(",249"));
        // Feathers are read before the ranking screen opens, so the check below shows that opening
        // it leaves them unchanged.
        int feathers = manager.getFeather();
        AtomicReference<ChampionRankScreen> screen = new AtomicReference<>();
        onAppThread(() -> screen.set(ChampionPanel.getInstance().showRankScreen()));
        // The Enter button becomes visible once the rank answer is handled; it is polled up to 5 s
        // and then asserted, so a timeout fails here.
        for (int i = 0; i < 100 && !screen.get().findActor("enterLevel").isVisible(); i++) {
            Thread.sleep(50);
        }
        assertTrue(screen.get().findActor("enterLevel").isVisible());
        // Draining again runs what the answer's handler posted; level 8 follows the pass recorded
        // at round level 7.
        HeadlessGame.runPosted();
        assertEquals(8, manager.getLevel());
        assertEquals(feathers, manager.getFeather());
    }

    /**
     * The finished round's rank pays its reward (config/module/champion.txt): first place gets
     * 3000 coins and 2 of item 9.
     */
    @Test
    public void theFinishedRoundsRewardIsPaid() throws Exception {
        ChampionManager manager = ChampionManager.getInstance();
        // The rewards of entry 1 of the level config; their stock is read before applyRank so it
        // can be compared afterwards.
        ArrayList<ItemStack> rewards = manager.getLevelConfig(1).getRewards();
        int[] had = new int[rewards.size()];
        for (int i = 0; i < had.length; i++) {
            had[i] = amountOf(rewards.get(i));
        }
        ArrayList<RankEntry> ranks = new ArrayList<>();
        // A one-entry list ranking this player first; the remaining numbers are passed as they
        // stand.
        ranks.add(new RankEntry(1, PlayerInfo.getUserId(), PlayerInfo.getPlayerName(), 30, 1, 1));
        // applyRank runs on the app thread and is drained before the amounts are read; each reward
        // must add exactly its count.
        onAppThread(() -> manager.applyRank(new RankList(ranks)));
        for (int i = 0; i < had.length; i++) {
            assertEquals(had[i] + rewards.get(i).getCount(), amountOf(rewards.get(i)));
        }
    }

    /**
     * With nothing listening, the round's ranking screen shows the failure, as the global ranking
     * does, and offers no Enter button.
     */
    @Test
    public void offlineTheRankingScreenShowsTheFailure() throws Exception {
        String url = AppConfig.serverUrl;
        // A free port that is closed again gives a URL where nothing answers.
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.serverUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        try {
            AtomicReference<ChampionRankScreen> screen = new AtomicReference<>();
            onAppThread(() -> screen.set(ChampionPanel.getInstance().showRankScreen()));
            AtomicBoolean failed = new AtomicBoolean();
            // Each try sleeps 50 ms and then checks on the app thread whether the top view shows
            // the failure text.
            for (int i = 0; i < 100 && !failed.get(); i++) {
                Thread.sleep(50);
                onAppThread(() -> failed.set(HeadlessGame.shows(ViewStack.top(), "Network request failed")));
            }
            assertTrue(failed.get());
            assertFalse(screen.get().findActor("enterLevel").isVisible());
        } finally {
            AppConfig.serverUrl = url;
        }
    }

    private static int amountOf(ItemStack item) {
        // Current stock by item id; ItemStack.getCount is the amount a reward adds.
        return ((Countable) ItemFactory.findItemById(item.getId())).getAmount();
    }

    private static void onAppThread(Runnable work) throws InterruptedException {
        // Posts and then drains the app queue, so the lines after a call see the work's effects,
        // as the tests rely on.
        Gdx.app.postRunnable(work);
        HeadlessGame.runPosted();
    }
}
