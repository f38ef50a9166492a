/*
 * Parses the stage config into page counts, then lazily builds and caches per-level LevelData
 * whose progress flags come from saved preferences. getLevel goes through getOrCreateLevel, which
 * loads a level and runs initLevel. initLevel may first create every uncached lower level so that
 * the preceding level's flags are known. finishLevel writes a level's _s and _bc values, flags it,
 * and clears the timer flag on the next level. advanceLevel, saveCurrentLevel and the stats
 * methods read those flags along with the CURTLV and WINNINGSTREAK preference values.
 */
package game.core;

import app.item.LevelData;
import app.log.DebugLog;
import app.toolkit.StringUtils;
import data.store.TokenKeys;
import game3.DebugMenu;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import platform.AdProvider;
import platform.DebugFlags;
import com.badlogic.gdx.Preferences;
import data.profile.PlayerData;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

public class LevelManager {
    private static LevelManager instance;
    /**
     * Cache of built levels keyed by level id; initLevel scans it backwards to find the nearest
     * level already built.
     */
    final Map<Integer, LevelData> levels = new HashMap<>();
    /**
     * Number of accepted config lines, each standing for one page of 20 levels.
     */
    final int count;
    /**
     * Highest valid level id, count * 20; for example 5 accepted config lines give 100.
     */
    int maxLevel;
    /**
     * Parsed values in file order, one per accepted line; the text before '=' is not kept.
     */
    int[] levelValues;

    private LevelManager() {
        //读取关卡配置
        Array<Integer> temp_levels = new Array<>(32);

        BufferedReader br = null;
        try {
            br = new BufferedReader(ResourceLoader.getAtlas("config/stage.txt").reader("UTF-8"));
            String line;
            int line_num = 0;
            while ((line = br.readLine()) != null) {
                line_num++;
                line = line.trim();
                //过滤注释行
                if (line.startsWith("#")) {
                    continue;
                }
                //检查数据结构
                int levelKeyLength = line.indexOf('=');
                // indexOf gives -1 when there is no '=' (a blank line after trim included) and 0
                // when the key is empty; both cases are logged and skipped.
                if (levelKeyLength < 1) {
                    DebugLog.print("关卡配置无法解析! 行["+line_num+"]:" + line);
                    continue;
                }
                String levelValueStr = line.substring(levelKeyLength + 1);
                //处理关卡数值
                int levelValue = StringUtils.parseIntOrDefault(levelValueStr, 0);
                // Unparsable text maps to 0, so it is rejected here together with zero and
                // negative values; for example 'a=12' keeps 12 while 'a=x' is logged.
                if (levelValue < 1) {
                    DebugLog.print("关卡配置错误! 行["+line_num+"]:" + line);
                    continue;
                }
                temp_levels.add(levelValue);

            }
        } catch (Exception ex) {
            // Lines gathered before the error still define count, so a partly read file gives
            // fewer pages rather than none.
            ex.printStackTrace();
        } finally {
            // closeQuietly ignores null, so this is fine even when getAtlas or the reader failed
            // before br was assigned.
            StreamUtils.closeQuietly(br);
        }
        count = temp_levels.size;
        maxLevel = count * 20;

        DebugLog.print("大关卡数:" + count + " 最大关卡ID:" + maxLevel);

        // Copied into a plain int array; getLevelValues hands out this array itself, so every
        // caller sees the same one.
        levelValues = new int[count];
        for (int i = 0; i < temp_levels.size; i++) {
            levelValues[i] = temp_levels.get(i);
        }
    }

    public static int[] getLevelValues() {
        return getInstance().levelValues;
    }

    public static int getMaxLevelId() {
        return getInstance().maxLevel;
    }

    public static int getLevelCount() {
        return getInstance().count;
    }

    /**
     * Returns the cached level or builds one: loadLevel fills it, initLevel applies saved
     * progress, and only then is it cached. Because the put comes after initLevel, the backward
     * scan in initLevel never finds the level being built.
     */
    private LevelData getOrCreateLevel(int id) {
        LevelData lv = levels.get(id);
        if (lv != null) {
            return lv;
        }

        lv = new LevelData(1, id);
        lv.loadLevel(id);
        initLevel(lv);
        levels.put(id, lv);
        return lv;
    }

    /**
     * Saves the finished level's results, flags it with showHints, and clears the next level's
     * timer flag.
     */
    private void onLevelFinished(LevelData levelData) {
        Preferences player = TokenKeys.getStateToken();
        // _s is written from getMaxStreak and _bc from getMaxCombo, so after a finish initLevel
        // reads each back as the value it holds.
        player.putInteger(StringUtils.format("_s%d", levelData.getLevelId()), levelData.getMaxStreak());
        player.putInteger(StringUtils.format("_bc%d", levelData.getLevelId()), levelData.getMaxCombo());
        player.flush();

        //如果没有标记为显示过提示 则标记已提示
        if (!levelData.isShowHints()) {
            levelData.setShowHints(true);
        }

        //尝试触发下一关
        if (levelData.getLevelId() + 1 <= getMaxLevelId()) {
            LevelData nextLv = getOrCreateLevel(levelData.getLevelId() + 1);
            if (nextLv.isHasTimer()) {
                nextLv.setHasTimer(false);
            }
        }
    }

    /**
     * Saved level the player is on, 1 when nothing has been saved.
     */
    public static int getCurrentLevel() {
        return TokenKeys.getStateToken().getInteger("CURTLV", 1);
    }


    //获取某个关卡分页里的得星数
    public static int getStarsOfPage(int page) {
        // First level id of a 20-level page: page 1 starts at 1, page 3 at 41.
        int level = (page - 1) * 20 + 1;

        int starsOfPage = 0;
        //调试模式下 开启所有关卡
        if (DebugMenu.DebugLog.isDebugActive() && DebugFlags.unlockAllLevels) {
            for (int i = level; i < level + 20; i++) {

                LevelData levelData = LevelManager.getInstance().getOrCreateLevel(i);
                starsOfPage += levelData.getMaxStreak();
            }
        } else {
            //没到的关卡直接返回0
            if (level > getCurrentLevel()) {
                return starsOfPage;
            }

            for (int i = level; i < level + 20; i++) {
                LevelData levelData = LevelManager.getInstance().getOrCreateLevel(i);
                starsOfPage += levelData.getMaxStreak();
            }
        }


        return starsOfPage;
    }

    public static int getWinningStreak() {
        return TokenKeys.getStateToken().getInteger("WINNINGSTREAK", 0);
    }

    /**
     * Sums getMaxStreak of levels below the current one, leaving the current level out: on level 5
     * this adds levels 1 to 4, and on level 1 the loop does not run.
     */
    public static int getTotalStars() {
        int ng = 0;
        for (int i = 1; i < getCurrentLevel(); i++) {
            ng += getLevel(i).getMaxStreak();
        }
        return ng;
    }

    /**
     * Built on first call, which reads the stage config once; every static accessor goes through
     * here.
     */
    private static LevelManager getInstance() {
        if (instance == null)
            instance = new LevelManager();
        return instance;
    }


    /**
     * 检测某个关卡是否已经解锁
     *
     * @param levelID 关卡ID
     * @return 如果该关卡开放 返回true
     */
    public static boolean isLevelUnlocked(int levelID) {
        // Reports showHints, which initLevel sets for levels with both stored values above zero
        // and onLevelFinished sets on finish.
        return getLevel(levelID).isShowHints();
    }


    /**
     * 某个关是否可以玩
     *
     * @param level 关卡数据
     * @return 返回true表示该关已被打过
     */
    public static boolean isPlayable(LevelData level) {
        // A replayable level is reported as not playable whatever its flags; otherwise the cached
        // LevelData for the same id decides, not the object passed in.
        if (level.isReplayable()) {
            return false;
        }
        return getLevel(level.getLevelId()).isShowHints();
    }


    public static LevelData getLevel(int levelID) {
        return getInstance().getOrCreateLevel(levelID);
    }


    /**
     * With both stored values above zero the level counts as done (showHints on, timer off).
     * Otherwise level 1 stays open with no timer, and any other level gets the timer unless the
     * level before it has showHints.
     */
    private void initLevel(LevelData lvdata) {
        Preferences player = TokenKeys.getStateToken();
        lvdata.recordMaxStreak(player.getInteger(StringUtils.format("_s%d", lvdata.getLevelId(), 0)));
        lvdata.setMaxCombo(player.getInteger(StringUtils.format("_bc%d", lvdata.getLevelId()), 0));
        if (lvdata.getMaxStreak() > 0 && lvdata.getMaxCombo() > 0) {
            lvdata.setHasTimer(false);
            lvdata.setShowHints(true);
        } else {
            if (lvdata.getLevelId() == 1) {
                lvdata.setHasTimer(false);
                return;
            }
            //寻找最近一个读过的关卡
            int id = lvdata.getLevelId() - 1;
            // Walks down to the nearest cached id; with 1 to 3 cached and level 6 requested it
            // stops at 3.
            for (; id > 0; id--) {
                if (levels.containsKey(id)) {
                    break;
                }
            }
            // With nothing cached below, building starts from 1, whose own init never recurses,
            // which bounds the chain.
            if (id <= 0) {
                id = 1;
            }
            //初始化从最近一个读过的关卡到当前的所有关卡
            for (; id < lvdata.getLevelId(); id++) {
                getOrCreateLevel(id);
            }

            //有未读过的 则开启倒计时
            if (!getOrCreateLevel(lvdata.getLevelId() - 1).isShowHints()) {
                lvdata.setHasTimer(true);
            } else {
                lvdata.setHasTimer(false);
            }
        }
    }

    //结束当前关卡后回调
    public static void finishLevel(LevelData _nowLevel) {
        getInstance().onLevelFinished(_nowLevel);
    }

    //记录当前游玩的关卡
    public static void saveCurrentLevel(int curLevelID) {
        TokenKeys.getStateToken().putInteger("CURTLV", curLevelID).flush();
    }

    /**
     * 关卡推进
     */
    public static void advanceLevel() {
        // Advances only after the current level is flagged, and never past getMaxLevelId: on 100
        // of 100 the saved value stays.
        if (LevelManager.getLevel(LevelManager.getCurrentLevel()).isShowHints()) {
            if (LevelManager.getCurrentLevel() < LevelManager.getMaxLevelId())
                //关卡推进
                saveCurrentLevel(LevelManager.getCurrentLevel() + 1);
        }
    }


    /**
     * 关卡终端 用于数据监测
     */
    public static void collectStats() {
        // Resets the shared stats object, then walks levels 1 through the current one inclusive.
        PlayerData data = AdProvider.instance.getStats();
        data.passLevels = 0;
        data.stars = 0;
        data.scores = 0;
        data.levels = "";
        for (int i = 1; i <= getCurrentLevel(); i++) {
            LevelData levelData = getLevel(i);
            if (levelData.isShowHints()) {
                data.passLevels++;
                data.stars += levelData.getMaxStreak();
                data.scores += levelData.getMaxCombo();
                // Each flagged level appends 'streak,combo;', e.g. '3,1200;2,900;' for two levels.
                data.levels += levelData.getMaxStreak() + "," + levelData.getMaxCombo() + ";";
            } else {
                // Stops at the first unflagged level, so later flagged levels are not counted.
                return;
            }
        }
    }


    /**
     * 连胜更新
     *
     * @param _curlevel  当前关卡状态
     * @param _clearData 是否清除记录
     */
    public static void updateWinningStreak(boolean _curlevel, boolean _clearData) {
        Preferences ccp = TokenKeys.getStateToken();
        // Clearing wins over incrementing; with both false nothing changes, but the preferences
        // are still flushed.
        if (_clearData) {
            ccp.putInteger("WINNINGSTREAK", 0);
        } else if (_curlevel) {
            ccp.putInteger("WINNINGSTREAK", getWinningStreak() + 1);
        }
        ccp.flush();
    }
}
