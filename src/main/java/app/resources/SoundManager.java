package app.resources;

import app.log.DebugLog;

import f.g_2;
import f.j_2;
import f.q_2;
import f.t_2;

import ui.gesture.ProgressListener;

import java.util.HashMap;
import java.util.Map;

/** 
 		游戏的音频 支持加载音频 + 播放音频
*/
public class SoundManager implements ProgressListener
{
    private static SoundManager instance;
    private y0.d_2 assets;
    /**
     * active 激活状态
     * soundEnabled 音频是否启用
     */
    private boolean active = true;
    private boolean soundEnabled = true;
    /**
     * 设置存储
     */
    private t_2 settings = q_2.q.k();
    private HashMap<String, b1.a_2> loadedSounds = new HashMap<>();
    private boolean loading = false;
    j4.b_2<b1.b_2> playingSounds = new j4.b_2<>();

    /**
     * 初始化资源管理器，桌面端从 resource 目录解析文件
     */
    private SoundManager()
    {
        if (j_2.a.getType() == f.c_2.a_2.Desktop)
        {
            assets = new y0.d_2(new z0.e_2()
            {
                String path = j_2.e.d();

                @Override
                public r1.a_2 resolve(String file)
                {
                    return new r1.a_2(path + "/resource/" + file);
                }
            });
        } else
        {
            // 否则使用默认的资源管理器
            assets = new y0.d_2();
        }
    }

    /**
     * @param name 音频的文件名
     * @return 已登记的音频，未登记时返回 null
     */
    private b1.b_2 loadSound(String name)
    {
        if (!assets.h(name))
        {
            if (g_2.i)
            {
                DebugLog.printError("[SoundMgr:playSound] not load sound of:", name);
                DebugLog.printStackAt(3);
            }
            return null;
        }
        // 如果音频未被加载 则同步加载进资源管理器里面
        if (!assets.W(name))
            assets.k(name);


        b1.b_2 sound = assets.n(name, b1.b_2.class);
        return sound;
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
            q_2.q.f(instance);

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
            loading = !(assets.s0());
    }


    /**
     * 释放资源管理器和 loadedSounds 中的音频，并清除单例
     */
    public void dispose2()
    {
        try
        {
            assets.dispose();
            for (Map.Entry<String, b1.a_2> entry : loadedSounds.entrySet())
                entry.getValue().dispose();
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
            b1.b_2 sound = loadSound(name);

            if (sound != null)
                sound.play();
        } catch (Exception ex)
        {
            if (g_2.i) ex.printStackTrace();
        }

    }
}
