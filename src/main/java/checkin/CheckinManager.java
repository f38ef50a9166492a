/*
 * Singleton that runs the daily check-in: it loads the seven daily rewards and the cumulative
 * milestones from two tab-separated config files, keeps claim state in persisted preference
 * values, and drives the popup and the bottom entry. The claim counter starts at 1 and grows by
 * one on the first claim of each calendar day; currentWeekDay maps it onto 1 to 7 and currentDay
 * onto the milestone cycle. resetIfNewDay has to run before state is read on a new day, so the
 * constructor, openPage and refresh all call it. As a level-flow action, onStart queues the popup,
 * create opens the page and onStop installs the bottom entry once.
 */
package checkin;

import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.LevelFlow;

import app.control.TickController;
import app.event.NoOpCallback;
import app.game.play.GameScene;
import flow.FlowStage;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui2.RewardPopup;
import app.ui.Refreshable;
import com.badlogic.gdx.scenes.scene2d.Actor;

import data.store.TokenKeys;

import app.log.DebugLog;

import game.core.LevelManager;

import game2.ItemStack;

import prefs.BoolState;
import prefs.IntState;
import prefs.TimestampPrefs;

import app.model3.VoidCallback;

import java.util.ArrayList;

/**
 * checkin.CheckinManager 类
 * <p>
 * 每日签到系统的核心管理器。
 * 负责管理七日签到和累计里程碑的完整生命周期。
 * <p>
 * 核心功能：
 * - 每日签到领取（次日重置）
 * - 双倍激励：广告翻倍提高奖励
 * - 累计里程碑：签到天数达到阈值时获得额外奖励
 * - 登录流程入口：自动展示签到弹窗
 * - Bottom 按钮入口：点击打开 checkin.DailyBonusPage
 */
public class CheckinManager extends NoOpCallback implements Refreshable, LevelFlow.NextLevelAction {
    public static final int moduleId = GuideSetService.getModuleLevel(103);
    /**
     * Set by a doubled claim and cleared by resetIfNewDay; together with claimedFlag it gives
     * hasPendingToday.
     */
    private static final BoolState doubleFlag = new BoolState("dailyCheckdou", TokenKeys.getRuntimeToken());
    /**
     * Claim counter. Its default is set to 1 in the constructor, so with no claims currentWeekDay
     * is 1 and currentDay is 0.
     */
    private static final IntState dayCounter = new IntState("NDlGsK", TokenKeys.getRuntimeToken());
    /**
     * Time of the last claim; isClaimedToday compares it with the current day.
     */
    private static final TimestampPrefs claimedFlag = new TimestampPrefs("NP6vNv", TokenKeys.getRuntimeToken());
    /**
     * Time of the last day check, also written on every claim; resetIfNewDay returns early while
     * it is still today.
     */
    private static final TimestampPrefs lastClaimTime = new TimestampPrefs("dailyCheckut", TokenKeys.getRuntimeToken());
    /**
     * Set once the first-ever popup is hidden; after that only maybeShowDialog can auto-show the
     * page.
     */
    private static final BoolState popupShownFlag = new BoolState("dailyCheckfp", TokenKeys.getRuntimeToken());
    /**
     * Marks that the auto popup was closed today; cleared on a new day so maybeShowDialog can show
     * it once per day.
     */
    private static final BoolState popupDoneFlag = new BoolState("dailyCheckdp", TokenKeys.getRuntimeToken());

    private static CheckinManager instance;
    CheckinEntry entry;

    private final ArrayList<DayConfig> days = new ArrayList<>();
    private final ArrayList<CumulativeConfig> cumulativeRewards = new ArrayList<>();

    /**
     * Set on the first claim of a day and read once by consumePendingReward, so the milestone
     * steps of the progress bar run a single time per claim day.
     */
    private boolean pendingReward = false;

    private CheckinManager() {
        // Must come before resetIfNewDay or any read of the counter, so an absent stored value
        // reads as 1.
        dayCounter.defaultValue = 1;

        loadConfig();

        resetIfNewDay();
    }

    /**
     * 已首次弹出过签到弹窗时，当天再次展示签到弹窗
     */
    private void maybeShowDialog() {
        if (isBlocked()) return;

        // Shows only after the first popup was already shown, when it has not been closed yet
        // today and today is unclaimed.
        if (!popupShownFlag.get()) return;
        if (popupDoneFlag.get()) return;
        if (isClaimedToday()) return;

        // The popup is queued rather than opened directly. When it is hidden, the day's flag is
        // saved and notifyListener lets the queue go on.
        FlowStage.DIALOG.enqueue(true, new TickController() {
            private void onPopupHidden(PopupView p) {
                popupDoneFlag.set(true).flush();
                notifyListener();
            }

            @Override
            protected void update() {
                openPage().setHideCallback(this::onPopupHidden);
            }
        });
    }

    private int maxCumulativeDay() {
        int m = 0;
        for (CumulativeConfig config : cumulativeRewards) m = Math.max(config.getTargetDays(), m);

        return m;
    }

    private int dayInCycle(int day) {
        // Counter 1 gives 0 and counter 2 gives 1, so the result is the count of claimed days
        // within a cycle whose length is the largest milestone target.
        int d = (day - 1) % maxCumulativeDay();

        // When the remainder wraps to 0 for any counter other than 1, the result is 30 rather than
        // 0; with a largest target of 30, counter 31 returns 30 while counter 1 returns 0.
        if (d == 0 && day != 1) return 30;
        return d;
    }

    public static CheckinManager getInstance() {
        if (instance == null) instance = new CheckinManager();

        return instance;
    }

    /**
     * Adapts a popup hide callback to a VoidCallback; the popup argument is ignored.
     */
    private static void runCallback(VoidCallback c, PopupView a) {
        c.invoke();
    }

    /**
     * 从配置加载签到奖励和累计里程碑奖励
     * <p>
     * 配置格式：
     * - 7日签到：(天数, 奖励...)
     * - 累计里程碑：(id, 目标天数, 奖励...)
     */
    private void loadConfig() {
        // Both files skip their first line as a header and any blank line, and split columns on
        // tabs. An exception is only logged, so the rows read before it stay in the lists.
        try {
            String[] lines = ConfigLoader.loadLines("config/module/clockinDaily.txt");
            // 加载7日签到奖励
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i];
                if (GameUtils.isBlank(line)) continue;

                String[] cols = line.split("\t");

                int day = Integer.parseInt(cols[0]);
                // Reward columns start at index 1, after the day number.
                ArrayList<ItemStack> rewards = ConfigLoader.parsePoints(cols, 1);

                days.add(new DayConfig(day, rewards));
            }

            // 加载累计里程碑奖励
            lines = ConfigLoader.loadLines("config/module/clockinCumulat.txt");

            for (int i = 1; i < lines.length; i++) {
                String line = lines[i];
                if (GameUtils.isBlank(line)) continue;

                String[] cols = line.split("\t");
                int id = Integer.parseInt(cols[0]);

                int cumulatDays = Integer.parseInt(cols[1]);
                // Here rewards start at column 2, after the id and the target day count.
                ArrayList<ItemStack> rewards = ConfigLoader.parsePoints(cols, 2);

                cumulativeRewards.add(new CumulativeConfig(id, cumulatDays, rewards));
            }
        } catch (Exception e) {
            DebugLog.printError(this, e.getMessage());
        }
    }

    /**
     * 打开主签到页面（PopupView 风格）
     */
    public DailyBonusPage openPage() {
        // 入口时检测是否为新的一天
        resetIfNewDay();

        DailyBonusPage page = new DailyBonusPage();

        ViewStack.top().addActor(page);
        page.show();

        return page;
    }

    /**
     * 每日检查和重置
     */
    public void resetIfNewDay() {
        // lastClaimTime also serves as the last day this check ran. The first call on a new day
        // stamps it with now and clears the day-scoped flags; later calls that day return at once.
        if (GameUtils.isToday(lastClaimTime.get())) return;

        lastClaimTime.set(GameUtils.getCurrentTime());

        doubleFlag.set(false);
        popupDoneFlag.set(false).flush();
    }

    /**
     * 登录流程中尝试展示签到弹窗
     */
    public boolean tryShowPopup() {
        // Handles the first-ever popup, queued only once overall and not while locked or after
        // today's claim. Returns whether a popup was queued.
        if (isBlocked()) return false;

        if (popupShownFlag.get()) return false;
        if (isClaimedToday()) return false;

        FlowStage.DIALOG.enqueue(true, new TickController() {
            private void onPopupHidden(PopupView p) {
                // Both flags are set on close, so maybeShowDialog also skips the rest of today.
                popupDoneFlag.set(true);

                popupShownFlag.set(true).flush();
                notifyListener();
            }

            @Override
            protected void update() {
                openPage().setHideCallback(this::onPopupHidden);
            }
        });

        return true;
    }

    @Override
    public void onStart() {
        // The first-ever popup takes precedence; otherwise the once-per-day popup is tried.
        if (tryShowPopup()) return;

        maybeShowDialog();
    }

    @Override
    public Actor create() {
        // Returns null while locked or once today's reward was claimed doubled.
        if (isBlocked() || hasPendingToday()) return null;

        return openPage();
    }

    @Override
    public void refresh() {
        resetIfNewDay();
    }

    @Override
    public void onStop() {
        // Runs its body only once. The entry is added at index 4 of the bottom bar, and the
        // manager is registered so that a refresh calls resetIfNewDay.
        if (entry != null) return;

        entry = new CheckinEntry();

        GameScene.getInstance().getBottomButton().addActorAt(4, entry);
        GameScene.getInstance().getRefreshables().add(this);
    }

    /**
     * Returns true at most once per pending claim, clearing the flag as it does.
     */
    public boolean consumePendingReward() {
        if (!pendingReward) return false;

        pendingReward = false;
        return true;
    }

    /**
     * 领取今日签到奖励
     *
     * @param double_  是否双倍奖励
     * @param callback 领取完成后的回调
     */
    public void claim(boolean double_, VoidCallback callback) {
        boolean claimed = isClaimedToday();
        // After today's first claim the counter has already moved on, so 1 is taken off to reach
        // today's day. Counter 8 with today claimed gives 1 - 1 = 0, which wraps to 7.
        int weekDay = currentWeekDay() + (claimed ? -1 : 0);
        if (weekDay == 0) weekDay = 7;

        // 本周第几天对应的配置
        DayConfig day = findDay(weekDay);
        ArrayList<ItemStack> rewards = day.getRewards();
        // Doubling applies only before today's claim. An x2 claim after a plain claim pays the
        // base rewards once more, so the day totals twice the base either way.
        if (double_ && !isClaimedToday()) {
            // 双倍激励：奖励数量翻倍
            ArrayList<ItemStack> doubledRewards = new ArrayList<>();
            for (ItemStack item : rewards)
                doubledRewards.add(new ItemStack(item.getId(), item.getCount() * 2));
            rewards = doubledRewards;
        }

        // 显示奖励弹窗，领取后执行回调
        RewardPopup.showAll(rewards).claimAll().setHideCallback((p) -> runCallback(callback, p));

        // 双倍领取：设置双倍标记
        if (double_) doubleFlag.set(true);

        // 今日首次领取：累计天数加一
        if (!GameUtils.isToday(claimedFlag.get())) {
            // pendingReward lets the progress bar run its milestone steps after this claim.
            pendingReward = true;
            dayCounter.add(1);
        }

        // Both stamps are written. Because lastClaimTime is now today, resetIfNewDay will not
        // clear today's double flag later the same day.
        long now = GameUtils.getCurrentTime();
        lastClaimTime.set(now);
        claimedFlag.set(now).flush();
    }

    /**
     * 获取指定 ID 的累计里程碑配置
     */
    public CumulativeConfig findCumulative(int id) {
        // Returns null when no milestone has this id; the page looks up ids 1 to 4.
        for (CumulativeConfig config : cumulativeRewards)
            if (config.getId() == id) return config;

        return null;
    }

    /**
     * 获取本周第几天（1-7）
     */
    public int currentWeekDay() {
        // Counters 1 to 7 give days 1 to 7 and counter 8 gives 1 again; because the counter starts
        // at 1, this is the day to claim next.
        int p = dayCounter.get() % 7;
        if (p == 0) p = 7;

        return p;
    }

    public int currentDay() {
        return dayInCycle(dayCounter.get());
    }

    /**
     * 获取指定日索引的签到配置
     */
    public DayConfig findDay(int day) {
        // Returns null when no row has this day number.
        for (DayConfig config : days)
            if (config.day == day) return config;

        return null;
    }

    /**
     * 检查今日是否已领取双倍奖励
     */
    public boolean hasPendingToday() {
        // True only when today's claim was doubled.
        if (!doubleFlag.get()) return false;

        return GameUtils.isToday(claimedFlag.get());
    }

    public boolean isClaimedToday() {
        return GameUtils.isToday(claimedFlag.get());
    }

    /**
     * 检查签到模块是否被锁定
     */
    public boolean isBlocked() {
        // The module counts as locked while its level reports a timer.
        return LevelManager.getLevel(moduleId).isHasTimer();
    }

    /**
     * checkin.CheckinManager.CumulativeConfig 配置类
     * <p>
     * 累计里程碑奖励配置：包含里程碑 ID、目标天数和奖励列表。
     */
    public static class CumulativeConfig {
        private final int targetDays;
        private final int id;
        private final ArrayList<ItemStack> rewards;

        public CumulativeConfig(int id, int targetDays, ArrayList<ItemStack> rewards) {
            this.id = id;
            this.targetDays = targetDays;
            this.rewards = rewards;
        }

        public int getTargetDays() {
            return targetDays;
        }

        public int getId() {
            return id;
        }

        public ArrayList<ItemStack> getRewards() {
            return rewards;
        }
    }

    /**
     * checkin.CheckinManager.DayConfig 配置类
     * <p>
     * 7日签到配置：包含天数索引和奖励列表。
     */
    public static class DayConfig {
        private final int day;
        private final ArrayList<ItemStack> rewards;

        public DayConfig(int day, ArrayList<ItemStack> rewards) {
            this.day = day;
            this.rewards = rewards;
        }

        public int getDay() {
            return day;
        }

        public ArrayList<ItemStack> getRewards() {
            return rewards;
        }
    }
}
