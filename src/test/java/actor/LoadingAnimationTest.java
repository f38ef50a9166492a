/*
 * Loads the title screen's loading animation in a headless application whose GL calls do nothing,
 * so textures and the skeleton can load without a display. The test applies the same setup calls
 * as the title screen. It then checks the slot's attachment region, the root-bone scale, and that
 * the looping track keeps counting time across the end of the animation.
 */
package actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import ui.SpriteFactory;
import testing.HeadlessGame;

/**
 * The title screen's loading animation (images/dbres/loading.json) loads from its placeholder
 * through SpriteFactory and SpineManager, is set up as TitleScene sets it up, and plays.
 */
public class LoadingAnimationTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // Both GL fields point at an inert GL20, so texture uploads during loading do nothing
        // instead of needing a real context.
        Gdx.gl = Gdx.gl20 = HeadlessGame.inert(GL20.class);
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void titleLoadingAnimationLoadsAndRuns() {
        AnimActor loading = SpriteFactory.loadTexture("images/dbres/loading.json");
        loading.setDebug(true);
        // Centre alignment, track 0 looping, and a quarter scale, in the order the title screen
        // applies them.
        loading.setAlignment(1, true);
        loading.setAnimationIndex(0, true);
        loading.setScale(0.25f);

        // The slot shows the placeholder's own image, not the fallback texture.
        Slot slot = loading.getBody().getSlots().first();
        TextureRegion region = ((RegionAttachment) slot.getAttachment()).getRegion();
        // 64 is the width of the placeholder's image; the fallback texture would give another
        // width.
        assertEquals(64, region.getRegionWidth());
        assertTrue(loading.getWidth() > 0);
        // Debug scaling reaches the root bone.
        assertEquals(0.25f, loading.getBody().getRootBone().getScaleX(), 0.0001f);

        TrackEntry track = loading.getState().getCurrent(0);
        assertNotNull(track);
        assertTrue(track.getLoop());
        float duration = loading.getAnimationDuration(0);
        assertTrue(duration > 0);

        float alphaAtStart = slot.getColor().a;
        // Advancing by half the duration must move the track time by exactly that amount.
        loading.act(duration / 2);
        assertEquals(duration / 2, track.getTrackTime(), 0.0001f);
        // The slot's alpha falls between the start and the midpoint, so the animation's colour
        // timeline is really being applied.
        assertTrue(slot.getColor().a < alphaAtStart);

        // Looping: past the end the same entry keeps playing.
        loading.act(duration);
        assertEquals(track, loading.getState().getCurrent(0));
        // Half a duration plus a whole one gives 1.5 times the duration: track time keeps growing
        // past the end instead of wrapping, and the same entry stays current.
        assertEquals(1.5f * duration, track.getTrackTime(), 0.0001f);
    }
}
