/*
 * Tracks looping sounds by path. loops holds each Sound and loopIds the id its loop call returned;
 * the two are always filled and emptied together. stopped remembers the paths stopAll halted, so
 * resumeAll can restart them, while one-shot sounds are not tracked. Volume is read from the
 * switch each time a sound starts.
 */
package sfx;

import com.badlogic.gdx.audio.Sound;

import data.store.StorageKeys;
import game.core.SoundManager;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Plays the short sound effects that SoundManager loads, once or in a loop, at the volume of the
 * sound-effect switch (StorageKeys.spriteKeyA, toggled by SoundEffectToggleButton).
 */
public class SoundPlayer {
    // 循环播放中的音效
    private final HashMap<String, Sound> loops = new HashMap<>();
    private final HashMap<String, Long> loopIds = new HashMap<>();
    // stopAll 停下、等待 resumeAll 的音效
    private final HashSet<String> stopped = new HashSet<>();

    private static float volume() {
        return StorageKeys.spriteKeyA.get(true) ? 1f : 0;
    }

    /**
     * A sound that was not loaded is skipped, so the game keeps running without it.
     */
    private static Sound find(String path) {
        try {
            return SoundManager.getEffect(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Plays the sound once. */
    public void load(String path) {
        Sound sound = find(path);
        if (sound != null) {
            sound.play(volume());
        }
    }

    /** Starts the sound in a loop, unless it is looping already. */
    public void play(String path) {
        // A path that is already looping is not started again, so repeated calls keep a single
        // loop.
        if (loops.containsKey(path)) {
            return;
        }
        Sound sound = find(path);
        if (sound != null) {
            // The id is needed later to stop or change the volume of this exact instance.
            loopIds.put(path, sound.loop(volume()));
            loops.put(path, sound);
        }
    }

    public void stop(String path) {
        Sound sound = loops.remove(path);
        if (sound != null) {
            sound.stop(loopIds.remove(path));
        }
        // Also dropped from stopped, so a later resumeAll will not bring it back.
        stopped.remove(path);
    }

    /** Stops the sound and forgets it. */
    public void release(String path) {
        stop(path);
    }

    public void stopAll() {
        for (String path : loops.keySet()) {
            loops.get(path).stop(loopIds.get(path));
            // Remembered for resumeAll. The maps are cleared after the loop rather than inside it,
            // since removing during the key-set iteration would throw.
            stopped.add(path);
        }
        loops.clear();
        loopIds.clear();
    }

    /**
     * Starts again the loops that stopAll stopped, and gives the running ones the volume of the
     * switch, which may have just changed.
     */
    public void resumeAll() {
        for (String path : loops.keySet()) {
            loops.get(path).setVolume(loopIds.get(path), volume());
        }
        // Iterates a copy because entries are removed inside the loop. play then restarts each
        // sound at the switch's current volume and skips any that no longer load.
        for (String path : stopped.toArray(new String[0])) {
            stopped.remove(path);
            play(path);
        }
    }
}
