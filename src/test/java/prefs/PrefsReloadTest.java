/*
 * Checks that IntState, TimestampPrefs and BoolState write through a Preferences store to its
 * file, and that a new store over the same file reads them back. Each store is a
 * HeadlessPreferences on a file in a temporary directory made once per class, so a fresh open
 * stands for a restart. Values reach the file only when flushed.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;

public class PrefsReloadTest {
    private static HeadlessApplication app;
    private static File dir;

    @BeforeClass
    public static void startBackend() throws IOException {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        dir = Files.createTempDirectory("prefs-test").toFile();
    }

    @AfterClass
    public static void stopBackend() {
        app.exit();
    }

    /** A fresh store read from the file, as after a restart. */
    private static Preferences open(String name) {
        return new HeadlessPreferences(Gdx.files.absolute(new File(dir, name).getPath()));
    }

    @Test
    public void savedValuesComeBackFromTheFile() {
        Preferences store = open("save");
        IntState coins = new IntState("coins", store);
        coins.set(7);
        // 7 plus 3 gives 10, which the reloaded store must read.
        coins.add(3).flush();
        new TimestampPrefs("claimed", store).set(1234567890123L).flush();
        new BoolState("popped", store).set(true).flush();

        Preferences reloaded = open("save");
        assertEquals(10, new IntState("coins", reloaded).get());
        assertEquals(1234567890123L, new TimestampPrefs("claimed", reloaded).get());
        assertTrue(new BoolState("popped", reloaded).get());
    }

    @Test
    public void unsavedValueGivesTheDefault() {
        IntState step = new IntState("step", open("fresh"));
        // With nothing saved under step, get falls back to defaultValue 1. add(1) then stores 2,
        // which a reopened store reads without any default set.
        step.defaultValue = 1;
        assertEquals(1, step.get());
        step.add(1).flush();
        assertEquals(2, new IntState("step", open("fresh")).get());
    }
}
