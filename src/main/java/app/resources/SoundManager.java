/*
 * Singleton that plays sound effects through its own libGDX AssetManager. getInstance builds it
 * once and adds it to AdProvider's update listeners, which call onProgress; onProgress pumps
 * assets.update only while the loading flag is set. play fetches the sound by name, finishes a
 * queued load synchronously if needed, and skips names the manager does not know. dispose2 frees
 * the manager and the cached Music objects and drops the singleton.
 */
package app.resources;

import app.log.DebugLog;

import f.GameSettings;
import com.badlogic.gdx.Gdx;
import platform.AdProvider;
import com.badlogic.gdx.Preferences;

import ui.gesture.ProgressListener;

import java.util.HashMap;
import java.util.Map;

/** 
 		游戏的音频 支持加载音频 + 播放音频
*/
public class SoundManager implements ProgressListener
{
    private static SoundManager instance;
    private com.badlogic.gdx.assets.AssetManager assets;
    /**
     * active 激活状态
     * soundEnabled 音频是否启用
     */
    private boolean active = true;
    private boolean soundEnabled = true;
    /**
     * 设置存储
     */
    private Preferences settings = AdProvider.instance.getStore();
    private HashMap<String, com.badlogic.gdx.audio.Music> loadedSounds = new HashMap<>();
    private boolean loading = false;
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound> playingSounds = new com.badlogic.gdx.utils.Array<>();

    /**
     * 初始化资源管理器，桌面端从 resource 目录解析文件
     */
    private SoundManager()
    {
        if (Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop)
        {
            assets = new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.FileHandleResolver()
            {
                String path = Gdx.files.getLocalStoragePath();

                @Override
                public com.badlogic.gdx.files.FileHandle resolve(String file)
                {
                    // Desktop names resolve under resource in the local storage path captured
                    // above, so sfx/click.ogg becomes that path plus /resource/sfx/click.ogg.
                    return new com.badlogic.gdx.files.FileHandle(path + "/resource/" + file);
                }
            });
        } else
        {
            // 否则使用默认的资源管理器
            assets = new com.badlogic.gdx.assets.AssetManager();
        }
    }

    /**
     * @param name 音频的文件名
     * @return 已登记的音频，未登记时返回 null
     */
    private com.badlogic.gdx.audio.Sound loadSound(String name)
    {
        // contains is true only for names already queued or loaded in this manager; unknown names
        // return null rather than being loaded from disk.
        if (!assets.contains(name))
        {
            if (GameSettings.debug)
            {
                DebugLog.printError("[SoundMgr:playSound] not load sound of:", name);
                DebugLog.printStackAt(3);
            }
            return null;
        }
        // 如果音频未被加载 则同步加载进资源管理器里面
        if (!assets.isLoaded(name))
            assets.finishLoadingAsset(name);


        com.badlogic.gdx.audio.Sound sound = assets.get(name, com.badlogic.gdx.audio.Sound.class);
        return sound;
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
            AdProvider.instance.addUpdateListener(instance);

        }
        return instance;

    }

    /**
     * 正在加载时推进资源管理器的加载，完成后清除加载标记
     */
    @Override
    public void onProgress(float progress)
    {

        if (loading)
            loading = !(assets.update());
    }


    /**
     * 释放资源管理器和 loadedSounds 中的音频，并清除单例
     */
    public void dispose2()
    {
        try
        {
            assets.dispose();
            for (Map.Entry<String, com.badlogic.gdx.audio.Music> entry : loadedSounds.entrySet())
                entry.getValue().dispose();
            // Cleared only if every dispose call succeeded; an exception leaves the instance in
            // place and is ignored.
            instance = null;
        } catch (
                Exception ignored)
        {
        }
    }

    /**
     * 加载并播放指定名字的音频
     *
     * @param name
     */
    public void play(String name)
    {
        if (!soundEnabled)
            return;
        try
        {
            com.badlogic.gdx.audio.Sound sound = loadSound(name);

            if (sound != null)
                sound.play();
        } catch (Exception ex)
        {
            // Load and playback failures are swallowed; their stack traces print only in debug
            // builds.
            if (GameSettings.debug) ex.printStackTrace();
        }

    }
}
