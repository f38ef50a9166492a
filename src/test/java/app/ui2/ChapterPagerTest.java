/*
 * Drives the chapter pager headlessly. Helpers find the page label ("n/m") and a chapter page's
 * title by matching FixLabel text, and touch fires input events straight at an actor. One test
 * drags left from x = 900 to x = 300 and expects page 2. The other moves the saved current level
 * between 1 and 21, rebuilding the map scene and moving the board, and checks which chapters read
 * as open or locked. It sets the level back to 1 at its end, so the drag test starts on the first
 * city whichever order the tests run in.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.chapter.ChapterMapView;
import app.game.play.GameScene;
import app.map.MapScene;
import app.ui3.FixLabel;
import data.store.TokenKeys;
import testing.HeadlessGame;

/**
 * The chapter screen opens on the current chapter; a drag to the left turns to the next page
 * (the championship page follows the last chapter), and the page label follows.
 */
public class ChapterPagerTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    /** The label that reads "page/pages". */
    private static String pageLabel(ChapterScreen screen) {
        // Only the screen's direct children are searched; null when no label reads digits/digits.
        for (Actor child : screen.getChildren()) {
            if (child instanceof FixLabel && ((FixLabel) child).getText().toString().matches("\\d+/\\d+")) {
                return ((FixLabel) child).getText().toString();
            }
        }
        return null;
    }

    /** The chapter page's title: "Map - N" when open, "Unlock at level L" when locked. */
    private static String title(ChapterMapView page) {
        for (Actor child : page.getChildren()) {
            // The pattern requires a leading Map or Unlock, so other labels on the page are
            // ignored.
            if (child instanceof FixLabel && ((FixLabel) child).getText().toString().matches("(Map|Unlock).*")) {
                return ((FixLabel) child).getText().toString();
            }
        }
        return null;
    }

    /**
     * The event carries stage coordinates only; stageY stays at 360, so every touch lies on the
     * same horizontal line.
     */
    private static void touch(Actor target, InputEvent.Type type, float stageX) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(target.getStage());
        event.setStageX(stageX);
        event.setStageY(360);
        target.fire(event);
    }

    @Test
    public void dragToTheLeftTurnsToTheNextPage() {
        ChapterScreen screen = new ChapterScreen();
        screen.open();
        Stage stage = screen.getStage();

        // What a touch in the middle of the screen reaches (the headless stage has no screen to
        // take touches from, so the events are fired at it).
        Actor target = stage.hit(900, 360, true);
        // Down, two drags and up, in that order: a 600 px move to the left made in two steps of
        // 300.
        touch(target, InputEvent.Type.touchDown, 900);
        touch(target, InputEvent.Type.touchDragged, 600);
        touch(target, InputEvent.Type.touchDragged, 300);
        touch(target, InputEvent.Type.touchUp, 300);

        assertTrue(pageLabel(screen), pageLabel(screen).startsWith("2/"));
    }

    @Test
    public void chapterTwoOpensOnceLevelTwentyOneIsReached() {
        // A new player: the map is built at level 1.
        TokenKeys.getStateToken().putInteger("CURTLV", 1);
        // Constructed only for its effect of building the map for the stored level; the instance
        // is not kept.
        new MapScene(GameScene.getInstance());
        // With level 1 stored, chapter view 1 is locked and names 21 as its opening level.
        assertEquals("Unlock at level 21", title(new ChapterMapView(1)));
        ChapterScreen screen = new ChapterScreen();
        screen.open();
        assertTrue(pageLabel(screen), pageLabel(screen).startsWith("1/"));

        // Level 20 won: the map goes on to the current level's city.
        TokenKeys.getStateToken().putInteger("CURTLV", 21);
        // goToCurrentCity runs after the level is stored, so the board follows level 21 before the
        // views are built again.
        GameScene.getInstance().getBoardModel().goToCurrentCity();
        assertEquals("Map - 2", title(new ChapterMapView(1)));
        assertEquals("Unlock at level 41", title(new ChapterMapView(2)));

        // Back on the first city, where the other test opens the pager.
        TokenKeys.getStateToken().putInteger("CURTLV", 1);
        GameScene.getInstance().getBoardModel().goToCurrentCity();
    }
}
