/*
 * Keeps a player's monthly championship progress in persistent states: the current championship
 * level, the feathers collected, a comma-separated list of map levels already played, one cached
 * map level and a "reward,current" version pair. On construction it reads a tab-separated rank
 * reward table and splits the 500 newest map levels into a normal pool and a difficult pool.
 * createLevelData maps the current championship level to one map level, and that level is replayed
 * until recordPass moves to the next championship level and reports the score through
 * ChampionNetwork. syncChallenge receives the server's challenge from requestChallenge. When the
 * id or title changes, it moves the current version into the reward slot and resets progress;
 * applyRank then pays out and clears that reward slot.
 */
package championship;

import com.badlogic.gdx.append.module.championrank.data.ChallengeData;
import com.badlogic.gdx.services.PlayerInfo;

import app.item.LevelData;
import app.event2.Listeners;
import prefs.AvatarState;
import prefs.BoolState;
import prefs.IntState;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.ui2.RewardPopup;
import data.store.TokenKeys;
import game3.DebugMenu.DebugLog;
import game.core.LevelManager;
import game2.ItemStack;
import ranking.LevelConfig;
import ranking.RankEntry;
import ranking.RankList;
import com.badlogic.gdx.utils.StringBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ChampionManager {
    /**
     * getInstance creates this lazily, and the constructor is private, so this is the only
     * instance.
     */
    private static ChampionManager instance;
    /**
     * Stored as "rewardId,currentId". getVersionId reads index 0 and getVersion reads index 1.
     * Both start at -1 by default.
     */
    private final AvatarState versionTag = new AvatarState("ChampionversionTag", TokenKeys.getRecordToken());
    private final IntState feather = new IntState("Championfeather", TokenKeys.getRecordToken());
    private final IntState level = new IntState("Championlevel", TokenKeys.getRecordToken());
    /**
     * Comma-separated map level ids already played. recordPass appends ",id", so the string can
     * contain empty parts.
     */
    private final AvatarState pass = new AvatarState("Championpass", TokenKeys.getRecordToken());
    /**
     * Stored as "championshipLevel,mapLevelId". The default "0,0" matches no level, because
     * championship levels start at 1.
     */
    private final AvatarState cache = new AvatarState("Championcache", TokenKeys.getRecordToken());
    private final BoolState popup = new BoolState("Championpop", TokenKeys.getRecordToken());
    private final BoolState guide = new BoolState("Championguide", TokenKeys.getRecordToken());
    private final AvatarState titleSuffix = new AvatarState("ChampiontitleSuffix", TokenKeys.getRecordToken());
    /**
     * Map level ids filled by initLevels. createLevelData draws from specialLevels for special
     * championship levels and from normalLevels otherwise.
     */
    private final ArrayList<Integer> normalLevels = new ArrayList<>();
    private final ArrayList<Integer> specialLevels = new ArrayList<>();
    /**
     * Rank to reward config, filled by loadConfig. A range row stores the same reward list under
     * every rank it covers.
     */
    private final HashMap<Integer, LevelConfig> levelConfigs = new HashMap<>();
    /**
     * End-of-month instant, built on first use by getMonthRemainingMillis and reused after that.
     */
    Calendar calendar;

    /**
     * 构造函数，初始化各状态缺省值并加载配置。
     */
    private ChampionManager() {
        versionTag.defaultValue = "-1,-1";
        level.defaultValue = 1;
        cache.defaultValue = "0,0";
        // Both loaders run once here, because getInstance builds a single instance.
        loadConfig();
        initLevels();
    }

    /**
     * 同步挑战信息，若版本更新则刷新。
     */
    private void syncChallenge(ChallengeData response) {
        int version = response.getId();
        String name = response.getName();
        // An id of zero or below leaves all stored state untouched.
        if (version <= 0) {
            return;
        }
        // A new id or a changed title starts a new season. The old current id becomes the reward
        // id, which checkAndStart later uses to fetch the rank reward. The new id becomes current,
        // and progress is reset.
        if (version != getVersion() || !titleSuffix.get().equals(response.getName())) {
            saveVersion(VersionType.REWARD, getVersion());
            saveVersion(VersionType.NOW, version);
            refresh();
            titleSuffix.set(name).flush();
        }
    }

    /**
     * 保存关卡缓存。
     */
    private void saveCacheLevel(int version, int cacheLevel) {
        // createLevelData passes the championship level as the first value, which getCachedLevel
        // compares against. For example, level 7 with map level 1234 stores "7,1234".
        StringBuilder sb = new StringBuilder().append(version).append(",").append(cacheLevel);
        cache.set(sb.toString()).flush();
    }

    /**
     * 保存版本。
     */
    private void saveVersion(VersionType versionTypeEnum, int version) {
        StringBuilder sb = new StringBuilder();
        // Only one slot is rewritten and the other is copied. Starting from "5,9", REWARD 9 gives
        // "9,9", and then NOW 12 gives "9,12".
        String[] data = getVersionParts();
        switch (versionTypeEnum) {
            case REWARD -> sb.append(version).append(",").append(data[1]);
            case NOW -> sb.append(data[0]).append(",").append(version);
            default -> DebugLog.logAndReport("冠军赛", "设置版本数据异常!versionTypeEnum[" + versionTypeEnum + "],version[" + version + "]");
        }
        versionTag.set(sb.toString()).flush();
    }

    /**
     * 加载配置。
     */
    private void loadConfig() {
        try {
            String[] configStr = ConfigLoader.loadLines("config/module/champion.txt");
            // Starts at 1, so the first row is treated as a header and skipped.
            for (int i = 1; i < configStr.length; i++) {
                String s = configStr[i];
                if (GameUtils.isBlank(s)) {
                    continue;
                }
                // Column 0 is a rank or a range "a-b", column 1 is the common reward id (1 if
                // unparsable), and columns 2 onward are reward items.
                String[] split = s.split("\t");
                int commonRewardId = ConfigLoader.parseIntOrDefault(split[1], 1);
                ArrayList<ItemStack> rewardItems = ConfigLoader.parsePoints(split, 2);
                String[] s2 = split[0].split("-");
                // A single rank such as "3" becomes key 3. An unparsable rank is stored under 999.
                if (s2.length == 1) {
                    int level = ConfigLoader.parseIntOrDefault(s2[0], 999);
                    levelConfigs.put(level, new LevelConfig(level, commonRewardId, rewardItems));
                    continue;
                }
                // The range is inclusive: "4-10" fills keys 4 through 10. Unparsable ends fall
                // back to 4 and 10.
                for (int j = ConfigLoader.parseIntOrDefault(s2[0], 4); j < ConfigLoader.parseIntOrDefault(s2[1], 10) + 1; j++) {
                    levelConfigs.put(j, new LevelConfig(j, commonRewardId, rewardItems));
                }
            }
        } catch (Exception e) {
            DebugLog.logAndReport("冠军赛", "配置读取错误:" + e.getMessage());
        }
    }

    /**
     * 重置状态
     */
    private void resetProgress() {
        // Clears the played list, feathers and the cached map level, and returns to championship
        // level 1. The version pair and the title are kept.
        pass.set(pass.defaultValue);
        feather.set(feather.defaultValue);
        cache.set(cache.defaultValue);
        level.set(level.defaultValue).flush();
    }

    private void clearReward() {
        // A -1 reward slot makes getVersionId negative, so checkAndStart does nothing until
        // syncChallenge stores a new reward id.
        saveVersion(VersionType.REWARD, -1);
    }

    /**
     * 计算本月剩余时间。
     */
    private long getMonthRemainingMillis() {
        // Sets the last day of the current month to 23:59:59.999. The instant is computed only on
        // the first call.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(GameUtils.getCurrentTime());
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
        }
        // For example, if the current time is 10 ms before that instant, the result is 10.
        return calendar.getTimeInMillis() - GameUtils.getCurrentTime();
    }

    /**
     * 从候选池中随机选取一个未通关的关卡。
     */
    private int pickLevel(ArrayList<Integer> pool) {
        // Draws random indexes until it finds a map level that is not in pass, and returns it.
        int randomIndex = RandomUtil.randomIndex(pool.size());
        retry:
        while (true) {
            int tryCount = 0;
            while (isLevelPassed(pool.get(randomIndex))) {
                randomIndex = RandomUtil.randomIndex(pool.size());
                // 重试过多时重置通关记录后重新检查
                tryCount++;
                // tryCount rises by two per failed draw, so the played list is cleared on the 26th
                // draw that hits a played level.
                if (tryCount++ > 50) {
                    // Clearing pass lets previously played levels be chosen again. The search then
                    // restarts from the current index.
                    pass.set(pass.defaultValue).flush();
                    continue retry;
                }
            }
            return pool.get(randomIndex);
        }
    }

    /**
     * 获取 ChampionManager 单例。
     */
    public static ChampionManager getInstance() {
        if (instance == null) {
            instance = new ChampionManager();
        }
        return instance;
    }

    /**
     * 返回缓存中对应 level 的关卡 ID；若 level 不匹配则返回 -1。
     */
    private int getCachedLevel(int level) {
        // With cache "7,1234", level 7 gives 1234 and level 8 gives -1. A malformed cache is
        // logged and also gives -1.
        String[] split = cache.get().split(",");
        int cacheLevelId = -1;
        try {
            if (Integer.parseInt(split[0]) == level) {
                cacheLevelId = Integer.parseInt(split[1]);
            }
        } catch (Exception e) {
            DebugLog.logAndReport("冠军赛", "缓存关卡获取过程错误:" + cache.get() + ",info:" + e.getMessage());
        }
        return cacheLevelId;
    }

    /**
     * 查询关卡是否已通关（在 pass 字符串中）。
     */
    private boolean isLevelPassed(int level) {
        String levelData = pass.get();
        // An empty list returns false without splitting.
        if (levelData.isEmpty()) {
            return false;
        }
        for (String data : levelData.split(",")) {
            try {
                // Skips the empty parts that the ",id" appends produce, such as the leading one.
                if (data.isEmpty()) {
                    continue;
                }
                int passLevel = Integer.parseInt(data);
                if (passLevel == level) {
                    return true;
                }
            } catch (Exception e) {
                DebugLog.logAndReport("冠军赛关卡存储", e.getMessage());
            }
        }
        return false;
    }

    /**
     * 记录关卡通关情况。
     */
    public void recordPass(int collectionCount) {
        // The level is read before it is incremented, so the cache lookup uses the level just won.
        // After the increment the cache no longer matches, and createLevelData picks a fresh map
        // level.
        int currentLevel = level.get();
        level.add(1);
        // Records the map level id cached for this championship level, which pickLevel checks pool
        // level ids against.
        String newPass = pass.get() + "," + getCachedLevel(currentLevel);
        pass.set(newPass);
        feather.add(collectionCount).flush();
        // Runs after the local update, so the upload carries the new feather total and level.
        ChampionNetwork.reportLevel();
    }

    public void applyRank(RankList response) {
        // The reward slot is cleared first, so the reward check ends even when the player is not
        // in the list or their rank has no config.
        clearReward();
        int rank = -1;
        for (RankEntry data : response.getEntries()) {
            if (data.getUuid().equals(PlayerInfo.getUserId())) {
                // rank stays -1 when the player's uuid is absent from the entries.
                rank = data.getRank();
                break;
            }
        }
        if (!levelConfigs.containsKey(rank)) {
            return;
        }
        RewardPopup.showAll(levelConfigs.get(rank).getRewards()).claimAll();
    }

    /**
     * 发送刷新冠军赛请求
     */
    public void requestChallenge() {
        // 不满足进入条件时不触发请求
        if (!ChampionPanel.getInstance().canEnter()) {
            return;
        }
        // The response is handed to syncChallenge.
        ChampionNetwork.fetchChallenge(Listeners.ofConsumer(this::syncChallenge));
    }

    /**
     * 状态重置并刷新
     */
    public void refresh() {
        resetProgress();
        requestChallenge();
    }

    /**
     * 将当前版本id设置为 700001。
     */
    public void clearNow() {
        // Overwrites only the current slot. The reward slot is kept.
        saveVersion(VersionType.NOW, 700001);
    }

    /**
     * 初始化普通关卡和困难关卡列表。
     */
    public void initLevels() {
        int maxLevel = LevelManager.getMaxLevelId();
        // Walks the 500 ids counting down from the highest map level.
        for (int i = 0; i < 500; i++) {
            int level = maxLevel - i;
            boolean unlocked = LevelManager.getLevel(level).isDifficult();
            // 困难关卡计入特殊关卡池
            int finalLevel = 0 + (unlocked ? 2 : 0) + (i < 250 ? 0 : 1);
            if (finalLevel > 1) {
                specialLevels.add(level);
            } else {
                normalLevels.add(level);
            }
        }
    }

    // 弹窗展示后刷新状态为已显示
    void setPopupShown() {
        popup.set(true).flush();
    }

    // 引导展示后刷新状态为已展示
    void setGuideShown() {
        guide.set(true).flush();
    }

    /**
     * 返回冠军赛羽毛数量。
     */
    public int getFeather() {
        return feather.get();
    }

    /**
     * 创建当前关卡数据。
     */
    public LevelData createLevelData() {
        int levelId = getLevel();
        int cachedLevel = getCachedLevel(levelId);
        LevelData levelData;
        // A cache hit replays the same map level for this championship level, for example after a
        // loss.
        if (cachedLevel > -1) {
            app.log.DebugLog.print("获取的缓存本地关卡id:", cachedLevel);
            levelData = LevelData.createLevel(levelId, LevelManager.getLevel(cachedLevel));
            levelData.setReplayable(true);
        } else {
            // Special championship levels (multiples of 5) draw from the difficult pool.
            int nextLevel = pickLevel(isSpecialLevel(levelId) ? specialLevels : normalLevels);
            // The choice is saved before the level is built, so later calls for the same
            // championship level reuse it.
            saveCacheLevel(levelId, nextLevel);
            levelData = LevelData.createLevel(levelId, LevelManager.getLevel(nextLevel));
            levelData.setReplayable(true);
            app.log.DebugLog.print("获取的本地关卡d:", nextLevel);
        }
        return levelData;
    }

    /**
     * 获取当前冠军赛关卡编号。
     */
    public int getLevel() {
        return level.get();
    }

    public int getVersion() {
        String[] v = getVersionParts();
        // Parses index 1 with parseInt, so a non-numeric value throws. getVersionId instead
        // returns -1 in that case.
        return Integer.parseInt(v[1]);
    }

    /**
     * 返回本月剩余时间文本。
     */
    public String getRemainingTimeText() {
        return GameUtils.formatDurationShort(getMonthRemainingMillis());
    }

    /**
     * 获取指定排名对应的奖励配置；无配置返回 null。
     */
    public LevelConfig getLevelConfig(int index) {
        if (!levelConfigs.containsKey(index)) {
            return null;
        }
        return levelConfigs.get(index);
    }

    public int getVersionId() {
        // Reads the reward slot and gives -1 when it is unparsable.
        return ConfigLoader.parseIntOrDefault(getVersionParts()[0], -1);
    }

    private String[] getVersionParts() {
        String version = versionTag.get();
        // An empty stored value is replaced by "-1,-1" and saved, so the split yields both parts.
        if (version.isEmpty()) {
            version = versionTag.defaultValue;
            versionTag.set(version).flush();
        }
        return version.split(",");
    }

    public AvatarState getTitleSuffix() {
        return titleSuffix;
    }

    public boolean isCurrentSpecial() {
        return isSpecialLevel(level.get());
    }

    public boolean isSpecialLevel(int level) {
        // Levels 5, 10, 15 and so on are special. Level 0 would also count as special.
        return level % 5 == 0;
    }

    boolean isPopupShown() {
        return popup.get();
    }

    boolean isGuideShown() {
        return guide.get();
    }

    /**
     * 版本类型
     */
    private enum VersionType {
        REWARD(0), NOW(1);
        final int value;

        VersionType(int value) {
            this.value = value;
        }
    }
}
