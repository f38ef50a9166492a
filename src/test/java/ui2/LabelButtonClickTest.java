/*
 * Checks, on a bare headless application with an inert GL, that a LabelBuilder label keeps its
 * text, width and a positive font scale. It then checks that a ScalableButton holding the label
 * reports press and click through a real Stage. Touches go in through Stage.touchDown and touchUp
 * in screen coordinates, so the viewport does the conversion to stage points.
 */
package ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.ui3.FixLabel;
import ui.LabelBuilder;
import testing.HeadlessGame;

/**
 * A label built through LabelBuilder, attached to a ScalableButton on a stage: a press and
 * release on the label clicks the button, a release outside it does not.
 */
public class LabelButtonClickTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; the font texture only needs calls that do nothing.
        Gdx.gl = Gdx.gl20 = HeadlessGame.inert(GL20.class);
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void labelOnButtonTakesClicksOnStage() {
        FixLabel label = LabelBuilder.create().plain(LabelBuilder.Style.INFO).text("Play").size(120, 40).build();
        assertEquals("Play", label.getText().toString());
        assertEquals(120, label.getWidth(), 0.001f);
        assertTrue(label.getFontScaleX() > 0);

        ScalableButton button = new ScalableButton(new Image());
        // The button takes the label's 120 by 40 size.
        button.resizeTo(120, 40);
        button.attachTo(label, 0, 0);
        int[] clicks = {0};
        button.clickListener = b -> clicks[0]++;

        ScreenViewport viewport = new ScreenViewport();
        Stage stage = new Stage(viewport, HeadlessGame.inert(Batch.class));
        // The stage sized its viewport to the backend's empty screen; give it a real one.
        viewport.update(800, 600, true);
        stage.addActor(button);
        button.setPosition(100, 100);

        // Stage point (160, 120) is the label's centre; the camera flips screen y against the
        // backend's screen height.
        int y = Gdx.graphics.getHeight() - 1 - 120;
        // touchDown returns true only when an actor handled the touch, so this shows the press
        // reached the button.
        assertTrue(stage.touchDown(160, y, 0, 0));
        assertTrue(button.pressed);
        stage.touchUp(160, y, 0, 0);
        assertEquals(1, clicks[0]);
        assertTrue(!button.pressed);

        // Released outside the button: no click.
        stage.touchDown(160, y, 0, 0);
        // x 700 lies past the button's right edge at 100 + 120 = 220, so the release ends the
        // press without a click.
        stage.touchUp(700, y, 0, 0);
        assertEquals(1, clicks[0]);
    }
}
