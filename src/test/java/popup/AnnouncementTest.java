/*
 * Checks the map's login announcements through PopupManager. The start hook removes the three
 * notice keys from the runtime store so that all three count as unseen. The test then opens the
 * map scene and runs the popup chain with a counting callback. Only visible AnnouncementDialog
 * children of the map scene count as shown.
 */
package popup;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.play.GameScene;
import data.store.TokenKeys;
import testing.HeadlessGame;

/**
 * The login announcements open on the map for a player who has not seen them; once closed they
 * stay closed, and the map's flow goes on after the last one.
 */
public class AnnouncementTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(HeadlessGame.inert(engine.PlatformApi.class), () -> {
            Preferences store = TokenKeys.getRuntimeToken();
            store.remove("noticeSignIn");
            store.remove("noticeItem");
            store.remove("noticeExchange");
        });
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    /**
     * Visibility is checked as well as type, so a dialog that is still a child but hidden is not
     * counted.
     */
    private static List<AnnouncementDialog> shown() {
        List<AnnouncementDialog> dialogs = new ArrayList<>();
        for (Actor child : GameScene.getInstance().getChildren()) {
            if (child instanceof AnnouncementDialog && child.isVisible()) {
                dialogs.add((AnnouncementDialog) child);
            }
        }
        return dialogs;
    }

    @Test
    public void announcementsShowOnceThenTheFlowGoesOn() {
        // The map is built as the title's loading builds it.
        GameScene.getInstance().onOpen();
        int[] done = new int[1];
        PopupManager.getInstance().show(() -> done[0]++);
        List<AnnouncementDialog> dialogs = shown();
        assertEquals(3, dialogs.size());

        // The player closes the top one first; the flow goes on only once the last one closes.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            assertEquals(0, done[0]);
            dialogs.get(i).onBackPressed();
        }
        assertEquals(0, shown().size());
        assertEquals(1, done[0]);

        // With all three seen, a second run opens nothing and goes straight to the callback,
        // raising the count to 2.
        PopupManager.getInstance().show(() -> done[0]++);
        assertEquals(0, shown().size());
        assertEquals(2, done[0]);
    }
}
