package app.ui2;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ui3.FixLabel;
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
        for (Actor child : screen.getChildren()) {
            if (child instanceof FixLabel && ((FixLabel) child).getText().toString().matches("\\d+/\\d+")) {
                return ((FixLabel) child).getText().toString();
            }
        }
        return null;
    }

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
        touch(target, InputEvent.Type.touchDown, 900);
        touch(target, InputEvent.Type.touchDragged, 600);
        touch(target, InputEvent.Type.touchDragged, 300);
        touch(target, InputEvent.Type.touchUp, 300);

        assertTrue(pageLabel(screen), pageLabel(screen).startsWith("2/"));
    }
}
