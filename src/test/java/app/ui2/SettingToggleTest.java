/*
 * Opens the settings screen with two stored switches set true. It clicks Music and Sound once to
 * turn both off, then once more to turn them back on, and reads SoundManager's volumes after each
 * pair of clicks. toggle finds a switch by its label text anywhere in the screen's actor tree.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.ui.LabeledBar;
import app.ui3.FixLabel;
import data.store.StorageKeys;
import game.core.SoundManager;
import testing.HeadlessGame;

/**
 * The settings' Music and Sound switches turn the music and the sound effects off and on again.
 */
public class SettingToggleTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    /** The screen's switch labelled text. */
    private static LabeledBar toggle(Group group, String text) {
        // Depth first: the first LabeledBar whose label matches is returned, every Group (a
        // non-matching LabeledBar included) is searched in turn, and null means no match.
        for (Actor child : group.getChildren()) {
            if (child instanceof LabeledBar) {
                FixLabel label = ((LabeledBar) child).getLabel();
                if (label != null && text.equals(label.getText().toString())) {
                    return (LabeledBar) child;
                }
            }
            if (child instanceof Group) {
                LabeledBar found = toggle((Group) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void musicAndSoundSwitchOffAndOn() {
        // Both keys are set and flushed before the screen is built, so the screen opens with them
        // already set.
        StorageKeys.spriteKeyA.set(true).flush();
        StorageKeys.spriteKeyB.set(true).flush();
        SettingScreen screen = new SettingScreen();
        screen.open();

        toggle(screen, "Music").click();
        toggle(screen, "Sound").click();
        // The music plays at getEffectVolume (see playClip), the effects at the sound switch's.
        assertEquals(0f, SoundManager.getEffectVolume(), 0f);
        assertEquals(0f, SoundManager.getMusicVolume(), 0f);

        toggle(screen, "Music").click();
        toggle(screen, "Sound").click();
        // The second clicks restore both volumes to exactly 1.
        assertEquals(1f, SoundManager.getEffectVolume(), 0f);
        assertEquals(1f, SoundManager.getMusicVolume(), 0f);
    }
}
