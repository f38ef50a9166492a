/*
 * Plays looping background clips and manages sound effects through libGDX audio. loadAllEffects
 * queues effects into the shared AssetManager, and getEffect fetches them. Clips are opened on
 * demand and cached by path, and one of them is tracked as current for pause, resume, stop and
 * volume changes. Named groups are forwarded to a SoundPlayer. The singleton registers itself with
 * TextureCache for disposal, and dispose clears it so the next call builds a fresh one.
 */
package game.core;

import com.badlogic.gdx.constants.RES$sound$se;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import data.store.StorageKeys;
import game3.DebugMenu;
import com.badlogic.gdx.utils.Disposable;
import app.log.DebugLog;
import com.badlogic.gdx.Gdx;
import sfx.SoundPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SoundManager implements Disposable {
    private static SoundManager instance;

    public static Sound getEffect(String path) {
        AssetManager assets = ResourceLoader.getAssetManager();
        // AssetManager.get fails for a path that has not finished loading, so effects must be
        // queued by loadAllEffects and loaded before use.
        return assets.get(path, Sound.class);
    }

    public static float getEffectVolume() {
        // A stored switch, on by default, that yields either full volume or silence with no steps
        // between.
        return StorageKeys.spriteKeyB.get(true) ? 1f : 0;
    }

    public static float getMusicVolume() {
        return StorageKeys.spriteKeyA.get(true) ? 1f : 0;
    }

    private static SoundManager getInstance() {
        if (instance == null)
            instance = new SoundManager();
        return instance;
    }

    public static void loadAllEffects() {
        AssetManager assets = ResourceLoader.getAssetManager();
        // Every static String field of RES$sound$se is taken as an effect path, except $DIR and
        // any other name containing '$'.
        for (Field field : RES$sound$se.class.getDeclaredFields()) {
            String key = field.getName();
            if (key.equals("$DIR")) {
                continue;
            }
            if (key.contains("$")) {
                continue;
            }
            try {
                // field.get ignores its argument for static fields. assets.load only queues the
                // file, and a failure here skips that effect without stopping the rest.
                String path = (String) field.get(RES$sound$se.class);
                assets.load(path, Sound.class);
            } catch (Exception ex) {
                //音效文件不存在 允许游戏继续运行
                DebugLog.print("音效资源加载出错!", ex.getMessage());
            }
        }
    }

    public static void pauseMusic() {
        getInstance().pauseAll();
    }

    public static void resumeMusic() {
        getInstance().resumeIfPaused();
    }

    public static void loadMusicGroup(String groupName) {
        getInstance().musicGroups.load(groupName);
    }

    public static void playMusicGroup(String groupName) {
        getInstance().musicGroups.play(groupName);
    }

    public static void stopMusicGroup(String groupName) {
        getInstance().musicGroups.stop(groupName);
    }

    public static void releaseMusicGroup(String groupName) {
        getInstance().musicGroups.release(groupName);
    }

    //音乐缓存
    private final HashMap<String, Music> clips = new HashMap<>();

    //正在播放的音乐
    private Music currentClip;

    //是否被暂停
    private boolean paused;

    /**
     * Group playback is kept apart from currentClip; stopAll stops both.
     */
    private final SoundPlayer musicGroups = new SoundPlayer();


    /**
     * Sets paused only when a clip was actually playing, so resumeMusic cannot start a clip that
     * was already stopped.
     */
    private void pausePlaying() {
        if (currentClip != null) {
            if (currentClip.isPlaying()) {
                currentClip.pause();
                paused = true;
            }
        }
    }

    /**
     * Plays the current clip whatever the paused flag says, and leaves the flag unchanged.
     */
    private void resumePlaying() {
        if (currentClip != null) currentClip.play();
    }

    public static void stopAllSounds() {
        getInstance().stopAll();
    }

    private SoundManager() {
        // Registers this object under its own key so TextureCache can dispose it along with other
        // resources.
        ResourceLoader.addListener(this, this);
    }

    private void pauseAll() {
        pausePlaying();
    }

    private void playClip(String path) {
        try {
            // Asking for the clip that is already playing does nothing; any other playing clip is
            // stopped before switching.
            Music music = clips.get(path);
            if (currentClip != null) {
                if (currentClip.isPlaying()) {
                    if (currentClip == music) {
                        return;
                    }
                    currentClip.stop();
                }
            }
            currentClip = music;
            if (currentClip == null) {
                // The first use of a path opens a Music from the file handle and caches it, so
                // later calls reuse it.
                currentClip = Gdx.audio.newMusic(ResourceLoader.getAtlas(path));
                clips.put(path, currentClip);
            }
            //循环播放
            currentClip.setLooping(true);
            currentClip.play();
            // Volume comes from getEffectVolume, the same value applyVolume uses later.
            currentClip.setVolume(getEffectVolume());
        } catch (Exception e) {
            // Errors are swallowed and printed only in debug mode.
            if (DebugMenu.DebugLog.isDebugActive()) e.printStackTrace();
        }
    }

    public static void updateVolume() {
        getInstance().applyVolume();
    }

    public static void resumeAllMusic() {
        getInstance().resumeMusicGroups();
    }

    private void resumeIfPaused() {
        // Resumes only after pausePlaying recorded a pause. The flag is cleared first, so a second
        // call does nothing.
        if (paused) {
            paused = false;
            if (currentClip != null)
                currentClip.play();
        }
    }

    private void stopAll() {
        stopCurrent();
        stopMusicGroups();
    }

    private void stopMusicGroups() {
        musicGroups.stopAll();
    }

    private void stopCurrent() {
        try {
            if (currentClip != null)
                currentClip.stop();
            // Clearing paused here stops a later resumeMusic from restarting the stopped clip.
            paused = false;
        } catch (Exception e) {
            if (DebugMenu.DebugLog.isDebugActive()) e.printStackTrace();
        }
    }

    private void applyVolume() {
        if (currentClip != null) {
            currentClip.setVolume(getEffectVolume());
        }
    }

    private void resumeMusicGroups() {
        musicGroups.resumeAll();
    }

    @Override
    public void dispose() {
        try {
            // Every cached clip is disposed. Afterwards instance is null, so the next static call
            // builds a new manager with an empty cache.
            for (Music music : clips.values()) {
                music.dispose();
            }
            clips.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = null;
    }

    public static void playEffect(String path) {
        getInstance().playClip(path);
    }

    public static void resumeCurrent() {
        getInstance().resumePlaying();
    }
}
