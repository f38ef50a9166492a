package game.core;

import game2.Guide;

/**
 * Unlock checks for game features keyed to fixed level ids, backed by LevelManager.
 */
public class UnlockRules {
    /**
     * 关卡1 是否开启
     */
    public static boolean isLevel1Unlocked() {
        return isLevelUnlocked(1);
    }

    /**
     * 关卡3是否开启
     */
    public static boolean isLevel3Open() {
        return isLevelOpen(3);
    }

    /**
     * 黑洞道具是否解锁
     *
     * @return 如果第18关已经解锁, 或者 黑洞道具的新手引导已经被使用过 则返回true
     */
    public static boolean isBlackHoleUnlocked() {
        // Either source is enough: the level's played flag or the finished guide step.
        return isLevelUnlocked(18) || Guide.LevelShootUseGPBlackHole.isDone();
    }

    /**
     * 瑞士小刀(万能道具)是否解锁
     *
     * @return 如果第19关已经解锁, 或者 瑞士小刀道具的新手引导已经被使用过 则返回true
     */
    public static boolean isClearAllUnlocked() {
        return isLevelUnlocked(19) || Guide.LevelShootUseGPClearAll.isDone();
    }

    /**
     * 闪电道具是否解锁
     *
     * @return 如果第12关已经解锁, 或者 闪电道具的新手引导已经被使用过 则返回true
     */
    public static boolean isLightningUnlocked() {
        return isLevelUnlocked(12) || Guide.LevelShootUseGPLightning.isDone();
    }

    /**
     * 彩虹道具是否解锁
     *
     * @return 如果第14关已经解锁, 或者 彩虹道具的新手引导已经被使用过 则返回true
     */
    public static boolean isRainbowUnlocked() {
        return isLevelUnlocked(14) || Guide.LevelShootUseGPRainbow.isDone();
    }

    /**
     * 关卡是否解锁/开启
     *
     * @param levelId 关卡ID
     * @return 如果关卡处于打开状态, 或者已经通关, 则返回true
     */
    private static boolean isLevelUnlocked(int levelId) {
        // Uses the level's played flag, so an id not reached yet builds and caches that level as a
        // side effect.
        return LevelManager.isLevelUnlocked(levelId);
    }

    /**
     * 关卡是否开启
     *
     * @param levelId 关卡ID
     * @return 如果关卡处于打开状态, 则返回true
     */
    private static boolean isLevelOpen(int levelId) {
        //根据关卡配置 判断该关卡是否有倒计时
        //如果有倒计时代表未解锁, 反之则已经解锁了
        return !LevelManager.getLevel(levelId).isHasTimer();
    }
}
