/*
 * Shows a one-step guide over the level screen. The screen is first switched to its guide state,
 * then a full-screen overlay is added: a bare actor that catches taps, and on top of it a mask
 * with a lit hole and a hint. Releasing a tap removes the overlay, resumes play and runs onDone.
 */
package app.effect;

import app.game.play.GameStage;
import app.toolkit.UiUtils;
import app.ui3.GuideMaskActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.Level;

/**
 * Guides that modules play during a level's guide phase (their steps go into
 * GuideController.steps).
 */
public class EffectQueue {
    /**
     * Size of the lit hole around the point the guide shows.
     */
    private static final float HOLE_SIZE = 130;

    /**
     * Dims the level except around stagePos, with a hint above it, while play waits; a tap ends
     * the guide and play goes on. onShown runs once the guide is up.
     */
    public static void playGuide(final GameStage stage, final Level lane, final Runnable onShown, final Vector2 stagePos, final Runnable onDone) {
        // Puts the phase to GuidePlay and clears the pending shot callback and hint, so play waits
        // under the overlay.
        stage.prepareGuideLayer();
        final Group overlay = UiUtils.createGroup();
        overlay.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(overlay);

        // The shield is an empty actor covering the screen; its listener takes every tap meant for
        // the level below.
        final Actor shield = new Actor();
        shield.setSize(stage.getWidth(), stage.getHeight());
        overlay.addActor(shield);

        final GuideMaskActor mask = new GuideMaskActor();
        overlay.addActor(mask);
        // stagePos is in stage coordinates, while the mask draws in the overlay's own coordinates,
        // so it is converted. A copy is passed because stageToLocalCoordinates changes the vector
        // given to it.
        Vector2 hole = overlay.stageToLocalCoordinates(new Vector2(stagePos));
        mask.setHole(hole.x, hole.y, HOLE_SIZE, HOLE_SIZE);
        // The hint sits one hole size above the hole's point.
        mask.showText(new Vector2(hole.x, hole.y + HOLE_SIZE), 0.6f, "Shoot the icons to collect them!");
        // The mask takes no touches, so taps fall through to the shield under it.
        UiUtils.setDisabled(mask);

        shield.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which is needed for touchUp to be called.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The overlay goes first, then the phase goes back to NormalPlay, then onDone
                // runs, so onDone sees normal play.
                overlay.remove();
                stage.resumeGame();
                onDone.run();
            }
        });
        // Runs right after the overlay is set up, before any tap.
        onShown.run();
    }
}
