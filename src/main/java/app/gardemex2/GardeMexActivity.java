/*
 * Runs the gem-digging event as one shared instance whose hooks are called by CooldownState.
 * onTrigger wipes the event's store, and onComplete opens a seven-day window. onActivate listens
 * for level results and puts a TempleScreen entry on the map. While the window is active and its
 * time is not up, each win adds one pickaxe to GemGame. onExpire takes the entry down, moves the
 * timer two days on and clears the flag. As a guide step it never triggers.
 */
package app.gardemex2;

import app.battle.GuideSequencer;
import app.event2.Listeners;
import app.game.play.GameScene;
import app.sprite.SpriteHelper;
import app.state.CooldownState;
import app.toolkit.GameUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.GuideSetService;
import data.store.ResourceCache;
import game.ui.TempleScreen;
import temple.GemGame;
import temple.Router;
import ui.SpriteFactory;

import java.util.concurrent.TimeUnit;

/**
 * The gem-digging event (GardeMex): a week-long window, opened once its level is reached, during
 * which the temple entry stands on the level map and every level won earns a pickaxe for the dig
 * (temple.GemGame); two days pass before the next window.
 */
public class GardeMexActivity extends CooldownState implements GuideSequencer.GuideStep {
    /**
     * Name of the temple entry on the map.
     */
    public static final String TITLE = "gardeMex";
    /**
     * Passed to CooldownState as the event's id, together with the store below.
     */
    public static final int ACTIVITY_ID = GuideSetService.getModuleLevel(303);
    /**
     * The event's own preferences; onTrigger empties it each time a new window starts.
     */
    private static final Preferences ACTIVITY_KEY = ResourceCache.get("gardeMexActive");
    /**
     * Map panel slot of the temple entry.
     */
    private static final int PANEL_SLOT = 23;

    /**
     * Created by the first getInstance call and kept for the rest of the run.
     */
    private static GardeMexActivity instance;

    /**
     * Map entry while the window is active. It is set in onActivate and is null before that and
     * after onExpire.
     */
    private TempleScreen entry;

    private GardeMexActivity() {
        super(ACTIVITY_ID, ACTIVITY_KEY);
    }

    public static GardeMexActivity getInstance() {
        if (instance == null) {
            instance = new GardeMexActivity();
        }
        return instance;
    }

    /**
     * Time left in the window, 0 once it is over.
     */
    public long getRemainingTime() {
        // timer holds the window's end in milliseconds. For example, an end of 5000 at time 5600
        // gives 0 rather than -600.
        return Math.max(0L, timer.get() - GameUtils.getCurrentTime());
    }

    @Override
    protected void onExpire() {
        // Any screen still open is closed before the entry it belongs to disappears.
        Router.closeOpen();
        // Expiry can come without an activation in this run, so the entry may never have been
        // made.
        if (entry != null) {
            entry.setVisible(false);
            GameScene.getInstance().getRefreshables().remove(entry);
            entry = null;
        }
        // The next window may open two days after this one closed.
        timer.set(timer.get() + TimeUnit.DAYS.toMillis(2));
        // The flag is written and flushed at once, so a restart does not take the closed window as
        // running; started is reset only in memory.
        stateFlag.set(false).flush();
        started = false;
    }

    @Override
    protected void onComplete() {
        // Opens a seven-day window.
        startDays(7, true);
    }

    /**
     * A new window starts from nothing.
     */
    @Override
    protected void onTrigger() {
        // Clear only changes the store in memory; flush writes the empty store out.
        ACTIVITY_KEY.clear();
        ACTIVITY_KEY.flush();
    }

    /**
     * Every level won during the window earns a pickaxe for the dig.
     */
    private void onLevelResult(GameRegistry.ResultListeners.LevelResult result) {
        // Wins after the end time, or while no window is active, earn nothing, even though the
        // listener stays registered.
        if (!isActive() || isTimeUp()) {
            return;
        }
        // First wins and replays both count; every other result earns nothing.
        if (result == GameRegistry.ResultListeners.LevelResult.NEW_WIN || result == GameRegistry.ResultListeners.LevelResult.OLD_WIN) {
            GemGame.getInstance().addPickaxes(1);
        }
    }

    @Override
    protected void onActivate() {
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(this::onLevelResult));
        entry = new TempleScreen(this);
        GameScene.getInstance().addPanel(entry, PANEL_SLOT);
        // Listed among the scene's refreshables so the entry keeps updating; onExpire removes it
        // from the same list.
        GameScene.getInstance().getRefreshables().add(entry);
    }

    /**
     * Digging happens on the temple screen, so leaving a level loses nothing of the event.
     */
    @Override
    public boolean isTriggered(int stage) {
        return false;
    }

    @Override
    public int getPriority() {
        return 13;
    }

    @Override
    public Actor createActor(float size) {
        Image icon = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-rukouicon1.png");
        // Scales the icon to fit a size by size square.
        SpriteHelper.fitInside(icon, size, size);
        return icon;
    }
}
