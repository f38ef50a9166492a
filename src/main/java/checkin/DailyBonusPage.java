/*
 * Check-in popup page built from CheckinManager state: a card holds seven day cells, a cumulative
 * progress bar with four milestone gifts, and a plain and a doubled claim button. A claim masks
 * the page and asks the manager to claim. When the reward popup is hidden, it calls refreshPage,
 * which refreshes every cell and both buttons and plays the progress bar. Playing runs a
 * three-step action queue: it animates the bar, marks and pays a milestone reached by today's
 * claim, and hides the mask in its last step. refreshPage also runs when the page is shown.
 */
package checkin;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.control.TickController;
import app.ui2.RewardPopup;
import ui.AvatarFactory;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelBuilder;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui3.FixLabel;
import app.shop.ClockInCard;
import app.ui.popup.PopupView;
import app.reward.ItemBubbleList;
import app.reward.ItemCell;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.ProgressBar;
import app.ui.Refreshable;
import app.ui.ScaledFrame;

import com.badlogic.gdx.graphics.Color;

import game2.ItemStack;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import scheduler.ActionQueue;

import java.util.ArrayList;

/**
 * checkin.DailyBonusPage 类
 * <p>
 * 签到的核心 UI 页面（弹窗样式）。
 * 包含七个日格子、累计奖励进度条、两个领取按钮（普通/双倍）。
 */
public class DailyBonusPage extends PopupView {

    // ── UI 成员 ──
    ClockInCard dailyCard;       // 主容器卡片
    /**
     * Progress bar for the milestone cycle; its play() ends the claim sequence and removes the
     * mask.
     */
    CumulativeProgress cumulativeBar;

    LabeledBar claimButton;      // 领取按钮
    LabeledBar claimX2Button;   // 双倍领取按钮（带广告 icon）

    // ── 管理器引用 ──
    final Array<Refreshable> dayCells = new Array<>();
    final CheckinManager manager = CheckinManager.getInstance();
    /**
     * Placement helper whose target is switched between groups while building, so the order of the
     * setTarget calls matters.
     */
    final SpriteWrapper layout = new SpriteWrapper(this);

    DailyBonusPage() {
        initBackground2();

        init();
    }

    private void initBackground2() {
        // 主卡片
        dailyCard = new ClockInCard(826, 594, "Daily Bonus", this, true);
        // The card is placed on the page itself; initButtons later moves the target onto the card.
        layout.placeAtOffset(dailyCard, 0, -5);

        Actor bullet1 = SpriteFactory.createSprite("images/ui/module/clockIn/check-zhuangshi.png");
        bullet1.setZIndex(1);
        bullet1.moveBy(0, -1);
        UiUtils.setDisabled(bullet1);
        // Two copies of the same decoration sprite go to different alignment positions; only the
        // first gets a z-index and is nudged down by one unit.
        layout.placeAtIndex(bullet1, 10);
        
        Image bullet2 = SpriteFactory.createSprite("images/ui/module/clockIn/check-zhuangshi.png");
        UiUtils.setDisabled(bullet2);
        layout.placeAtIndex(bullet2, 18);
    }

    private void initButtons() {
        // 普通领取按钮
        claimButton = ButtonFactory.createOutlinedButton("Claim", 256, 84, 0.6f, 3);
        // The plain claim goes straight to the manager; the doubled one needs an ad first.
        claimButton.clickListener = this::onClaimClicked;

        // 双倍领取按钮（带广告 icon）
        Image adIcon = SpriteFactory.createSprite("images/ui/common/ty-adicon.png");
        SpriteHelper.fitWidth(adIcon, 70f);
        claimX2Button = ButtonFactory.createLabeledButton("Claimx2", 256, 84, 0.6f, 3);
        claimX2Button.clickListener = this::onClaimX2Clicked;
        claimX2Button.setIconGap(15);
        claimX2Button.replaceIcon(adIcon);
        // relayout runs after the icon gap and the icon are changed.
        claimX2Button.relayout();
        // From here positions are relative to the card; both buttons share alignment index 4 with
        // mirrored x offsets of -8 and 8.
        layout.setTarget(dailyCard);
        layout.placeAtIndexVertexOffset(claimButton, 4, 16, -8, 15);
        layout.placeAtIndexVertexOffset(claimX2Button, 4, 8, 8, 15);
    }

    private void init() {
        // Cells, bar and buttons must all exist before updateClaimButtons, which reads both
        // buttons.
        initDayCells();
        initProgressBar();
        initButtons();

        updateClaimButtons();
    }

    /**
     * 初始化累计奖励进度条
     */
    private void initProgressBar() {
        cumulativeBar = new CumulativeProgress();
        layout.placeAtIndexOffset(cumulativeBar, 2, -30, -65);
        // Gift positions use the bar width set in its constructor; their reward bubbles are
        // attached to this page.
        cumulativeBar.addRewards(this);
        // The queue keeps a page reference so that its last step can hide the mask.
        cumulativeBar.bindActions(this);
    }

    /**
     * 初始化七个日格子
     */
    private void initDayCells() {
        // The cells sit in a non-touchable group sized from a banner image, which is then placed
        // on the card 50 units up.
        Group page = UiUtils.createNonTouchableGroup();
        layout.setTarget(page);
        Image bgSprite = IconFactory.createBannerWide(735, 400);
        layout.setSizeFrom(bgSprite);

        Table col = new Table();
        Table row1 = new Table();
        // Days 1 to 6 go in one row that breaks after the third cell, giving two rows of three,
        // and day 7 is added as a single tall cell to the right of them.
        for (int i = 0; i < 6; i++) {
            // Days 1 to 7 must each exist in the config, because DayCell reads the config in its
            // constructor.
            CheckinManager.DayConfig dataDay = manager.findDay(i + 1);

            // 每日格子
            DayCell dayCell = new DayCell(dataDay);
            row1.add(dayCell).spaceRight(3).spaceBottom(3);
            // 换行（6+1格子）
            if (i == 2) row1.row();

            dayCells.add(dayCell);
        }
        col.add(row1);

        CheckinManager.DayConfig currentDay = manager.findDay(7);

        // 第7天的格子
        DayCell dayCell = new DayCell(currentDay);
        col.add(dayCell);
        dayCells.add(dayCell);

        // pack sizes the table to its cells before it is placed in the group.
        col.pack();
        layout.placeAt(col);

        // The target goes back to the card before the cell group is placed on it.
        layout.setTarget(dailyCard);
        layout.placeAtIndexOffset(page, 4, 0, 50);
    }

    private void onClaimClicked(Actor e) {
        // The mask stays until the progress bar's last action step hides it.
        initMask();

        // The callback runs when the reward popup is hidden.
        manager.claim(false, () -> {
            refreshPage();
        });
    }

    private void onClaimDoubled() {
        initMask();

        manager.claim(true, () -> {
            refreshPage();
        });
    }

    private void onClaimX2Clicked(Actor e) {
        // onClaimDoubled is passed as the ad's completion callback.
        AdManager.showVideo("dailyCheck", this::onClaimDoubled);
    }

    /**
     * 刷新所有日格子状态和领取按钮状态
     */
    public void refreshPage() {
        // 刷新所有日格子
        for (Refreshable cell : dayCells) cell.refresh();
        // 更新领取按钮
        updateClaimButtons();
        // 播放累计进度条动画
        cumulativeBar.play();
    }

    /**
     * 根据签到状态更新领取按钮的可视化状态
     */
    private void updateClaimButtons() {
        // done means today is claimed; pending means today's claim was doubled.
        boolean done = manager.isClaimedToday();
        boolean pending = manager.hasPendingToday();

        if (!done) {
            // 未领取：分开两个按钮
            claimButton.setVisible(true);
            // Side by side: the plain button on the left with x offset -8, the doubled one on the
            // right with 8.
            SpriteHelper.setAlignedPositionIndexOffset(claimButton, 16, 4, -8, 15);

            claimX2Button.setVisible(true);
            claimX2Button.getLabel().setText("Claim x2");
            SpriteHelper.setAlignedPositionIndexOffset(claimX2Button, 8, 4, 8, 15);
            return;
        }

        // 已领取：只显示双倍按钮（如果尚未双倍领取）
        claimButton.setVisible(false);
        // After a plain claim, only the x2 button stays, relabelled Claim and moved to alignment
        // index 1 with no x offset. After a doubled claim it is hidden too.
        claimX2Button.setVisible(!pending);
        claimX2Button.getLabel().setText("Claim");
        SpriteHelper.setAlignedPositionIndexOffset(claimX2Button, 1, 4, 0, 15);
    }

    @Override
    protected void onShown() {
        super.onShown();

        // This also plays the progress bar, so the action queue runs on show and its last step
        // calls hideMask even when no claim was made.
        refreshPage();
    }

    /**
     * checkin.CumulativeProgress 内部类
     * <p>
     * 累计进度条，显示 4 个阶段的里程碑奖励。
     * 每个阶段包含：奖励图标 + 天数标签。
     */
    private static class CumulativeProgress extends Group {
        /**
         * Built in bindActions and invoked by play().
         */
        ActionQueue actions;

        final Array<CumulativeReward> rewards = new Array<>();

        final SpriteWrapper layout = new SpriteWrapper(this);
        final CheckinManager manager = CheckinManager.getInstance();
        /**
         * Set from consumePendingReward on each play; steps 2 and 3 do their milestone work only
         * when it is true.
         */
        private boolean justCompleted = false;
        final ScaledFrame progressLabel;
        final ProgressBar progressBar;

        public CumulativeProgress() {
            Image progressBg = SpriteFactory.createSprite("images/ui/module/clockIn/qiandao-jindudi.png");
            // The label shows currentDay, the count of claimed days in the cycle, and play()
            // updates it.
            FixLabel dayNum = LabelBuilder.create()
                    .gradient(LabelBuilder.Style.GRADIENT_NUM, 1, GameUtils.rgb(32, 128, 9))
                    .text(String.valueOf(manager.currentDay())).scale(0.7f).build();
            progressLabel = new ScaledFrame(SpriteFactory.createSprite("images/ui/module/clockIn/check-leijidi.png"), dayNum);

            // 进度条
            progressBar = AvatarFactory.createLinkedButton("images/ui/module/clockIn/qiandao-jindutiao.png", ProgressBar.Orientation.Horizon);
            // The bar starts at the current progress; play() sets it again after a claim.
            progressBar.applyProgress(computeProgress(), true);

            // Width is the background plus half the label width; height is the label's.
            setSize(progressBg.getWidth() + progressLabel.getWidth() * 0.5f, progressLabel.getHeight());
            layout.placeAtIndex(progressBg, 16);
            layout.placeAt(progressBar);
            SpriteHelper.copyPositionFromIndexOffset(progressBar, progressBg, 1, 0f, -0.5f);

            layout.placeAtIndex(progressLabel, 8);
        }

        private void addRewards(Group parent) {
            // Gifts already reached when the page is built start hidden.
            int currentMilestoneDay = manager.currentDay();

            for (int i = 0; i < 4; i++) {
                CheckinManager.CumulativeConfig milestoneConfig = manager.findCumulative(i + 1);
                // Requires milestones with ids 1 to 4; reached means the day count is at or past
                // the target.
                boolean reached = currentMilestoneDay >= milestoneConfig.getTargetDays();

                CumulativeReward milestoneButton = new CumulativeReward(milestoneConfig, reached);
                // Gift i sits at (i + 1) quarters of the width, matching the quarter segments in
                // computeProgress: ids 1 to 4 at 25, 50, 75 and 100 percent.
                layout.placeAtIndexVertexOffset(milestoneButton, 8, 1, getWidth() * ((i + 1) * 0.25f), 10);

                // 奖励气泡
                ItemBubbleList bubbles = new ItemBubbleList(milestoneConfig.getRewards(), 2);
                bubbles.showOnce(milestoneButton, parent, 4, 2);

                rewards.add(milestoneButton);
            }
        }

        private CumulativeReward findCurrentReward() {
            for (CumulativeReward reward : rewards) {
                // Only a milestone hit exactly on the current day matches, so one passed earlier
                // is not paid again.
                if (reward.config.getTargetDays() == manager.currentDay()) return reward;
            }

            return null;
        }

        private void bindActions(final DailyBonusPage page) {
            actions = new ActionQueue();

            // Step 1 waits for the bar's speed value before moving on, so the fill animation runs
            // first.
            actions.add(1, 1, new TickController() {
                @Override
                protected void update() {
                    // notifyListener ends the step; calling it from the delayed run holds the
                    // queue until the delay is over.
                    CumulativeProgress.this.addAction(Actions.delay(progressBar.getSpeed(), Actions.run(() -> finish(this))));
                }

                private static void finish(TickController controller) {
                    controller.notifyListener();
                }
            });
            actions.add(2, 1, new TickController() {
                @Override
                protected void update() {
                    // Without a fresh claim this step ends at once.
                    if (!justCompleted) {
                        notifyListener();
                        return;
                    }

                    CumulativeReward r = findCurrentReward();
                    if (r == null) {
                        notifyListener();
                        return;
                    }

                    // 展示按钮
                    r.setClaimed(true);
                    r.addAction(Actions.delay(0.5f, Actions.run(() -> finish(this))));
                }

                private static void finish(TickController controller) {
                    controller.notifyListener();
                }
            });
            actions.add(3, 1, new TickController() {
                @Override
                protected void update() {
                    // Every path through this step hides the mask before ending, which closes the
                    // sequence that initMask started.
                    if (!justCompleted) {
                        page.hideMask();
                        notifyListener();
                        return;
                    }

                    CumulativeReward r = findCurrentReward();
                    if (r == null) {
                        page.hideMask();
                        notifyListener();
                        return;
                    }

                    // The milestone rewards go through the reward popup; the mask is hidden
                    // without waiting for that popup to close.
                    RewardPopup.showAll(r.config.getRewards()).claimAll();
                    page.hideMask();
                    notifyListener();
                }
            });
        }

        /**
         * Each reached milestone fills a quarter, and the next segment fills in proportion. With
         * targets 3, 7, 14 and 30 and day 10, two are reached for 0.5, plus (10 - 7) × 0.25 / (14
         * - 7) ≈ 0.107, giving about 0.607.
         */
        private float computeProgress() {
            int currentMilestoneDay = manager.currentDay();

            int count = 0;
            for (int i = 0; i < 4; i++) {
                CheckinManager.CumulativeConfig milestoneConfig = manager.findCumulative(i + 1);
                if (currentMilestoneDay < milestoneConfig.getTargetDays()) continue;
                count++;
            }

            float s1 = count * 0.25f;
            // When all four are reached it returns 1 and skips the lookup of a fifth milestone.
            if (s1 == 1f) return s1;

            // Relies on ids 1 to 4 being in ascending target order; before the first milestone,
            // the previous target is 0.
            int prevMilestoneDay = count == 0 ? 0 : manager.findCumulative(count).getTargetDays();
            int nextMilestoneDay = manager.findCumulative(count + 1).getTargetDays();
            float s2 = (currentMilestoneDay - prevMilestoneDay) * 0.25f / (nextMilestoneDay - prevMilestoneDay);

            return s1 + s2;
        }

        public void play() {
            progressLabel.getFrame().setText(String.valueOf(manager.currentDay()));
            progressBar.setProgress(computeProgress());

            // Read after the bar update and before the queue runs, so steps 2 and 3 see this
            // play's value. The flag is consumed, so a later play skips the milestone steps.
            justCompleted = manager.consumePendingReward();

            actions.invoke();
        }

        /**
         * checkin.CumulativeProgress.CumulativeReward 内部类
         * <p>
         * 累计进度条上的单个里程碑奖励节点。
         * 显示奖励图标和天数标签。
         */
        private static class CumulativeReward extends Group {
            final SpriteWrapper layout = new SpriteWrapper(this);

            Group iconGroup;
            Image icon;

            final CheckinManager.CumulativeConfig config;
            final boolean claimed;

            CumulativeReward(CheckinManager.CumulativeConfig cfg, boolean claimed) {
                this.claimed = claimed;
                setSize(80, 90);
                config = cfg;
                buildIcon();

                // A gift reached before the page was built starts hidden.
                if (claimed) setVisible(false);
            }

            private void buildIcon() {
                // Id 1 uses sprite set 1, ids 2 and 3 use set 2, and any other id uses set 3. Each
                // set has a back image with suffix 2 and a front image with suffix 1, both scaled
                // by the same factor.
                int iconIndex = 3;
                if (config.getId() == 3 || config.getId() == 2) iconIndex = 2;
                else if (config.getId() == 1) iconIndex = 1;

                iconGroup = new Group();
                iconGroup.setSize(80, 90);
                Image iconBack = SpriteFactory.createSprite(StringUtils.format("images/ui/module/clockIn/ty-lihe%d-%d.png", iconIndex, 2));
                SpriteHelper.scaleBy(iconBack, 0.4733728f);
                SpriteWrapper.placeAtIndex(iconGroup, iconBack, 4);

                icon = SpriteFactory.createSprite(StringUtils.format("images/ui/module/clockIn/ty-lihe%d-%d.png", iconIndex, 1));
                SpriteHelper.scaleBy(icon, 0.4733728f);
                SpriteWrapper.placeAtIndex(iconGroup, icon, 2);
                // After alignment the front icon is moved to x at half its width and y -20;
                // setClaimed rotates this icon.
                icon.setPosition(icon.getWidth() * 0.5f, -20);

                layout.placeAt(iconGroup);

                // 天数数值
                FixLabel dayNum = LabelBuilder.create()
                        .gradient(LabelBuilder.Style.GRADIENT_NUM, 1, GameUtils.rgb(32, 128, 9))
                        .text(String.valueOf(config.getTargetDays())).scale(0.5f).build();
                ScaledFrame dayLabel = new ScaledFrame(SpriteFactory.createSprite("images/ui/module/clockIn/check-leijiday-di.png"), dayNum);
                dayNum.moveBy(0f, -3f);
                layout.placeAtIndexOffset(dayLabel, 4, 0f, -3);
            }

            public void setClaimed(Boolean claimed) {
                // Rotates only the front icon, by -45 degrees over 0.5 seconds.
                if (claimed) icon.addAction(Actions.rotateBy(-45, 0.5f));

                setTouchable(claimed ? Touchable.disabled : Touchable.enabled);

                // Unclaiming makes the gift visible again; claiming leaves visibility as it is.
                if (!claimed) setVisible(true);
            }
        }
    }

    /**
     * checkin.DayCell 内部类
     * <p>
     * 单个日签到格子，显示：
     * - 日索引标签（"Day 1" ~ "Day 7"）
     * - 奖励图标
     * - 状态图标（已领取标记/对勾）
     */
    private static class DayCell extends Group implements Refreshable {
        final SpriteWrapper layout = new SpriteWrapper(this);

        final CheckinManager manager = CheckinManager.getInstance();
        final CheckinManager.DayConfig day;

        final Image ribbon;
        final Image claimedIcon;
        final Image checkIcon;

        DayCell(CheckinManager.DayConfig d) {
            day = d;

            // Day 7 takes background variant 2 and other days variant 1; the sprite gives the cell
            // its size.
            layout.setSizeFrom(SpriteFactory.createSprite(StringUtils.format("images/ui/module/clockIn/check-di%d.png", d.getDay() == 7 ? 2 : 1)));

            // The ribbon is null on day 7, so every method checks the day before touching it.
            ribbon = (d.getDay() == 7 ? null : SpriteFactory.createSprite("images/ui/module/clockIn/check-di1-1.png"));
            if (ribbon != null) layout.placeAt(ribbon);

            // 天数标签
            Color shadow = Color.WHITE.cpy();
            shadow.a = 0.7f;
            FixLabel dayLabel = LabelBuilder.create().gradient(LabelBuilder.Style.GRADIENT_INFO, 2, GameUtils.rgb(59, 16, 132))
                    .text("Day " + d.getDay()).size(65, 30).shadowOffset(new Vector2(0f, -1.5f), shadow).build();
            layout.placeAtIndexOffset(dayLabel, 2, 0f, -15f);

            buildRewards();

            claimedIcon = SpriteFactory.createSprite(d.getDay() == 7 ? "images/ui/module/clockIn/check-yilingqu2.png" : "images/ui/module/clockIn/check-yilingqu.png");
            layout.placeAt(claimedIcon);

            checkIcon = SpriteFactory.createSprite("images/ui/common/pai-duihao.png");
            layout.placeAt(checkIcon);

            // Runs last, once all icons exist, to set the starting state.
            refresh();
        }

        private ItemCell buildRewardItem(ItemStack r) {
            ItemCell itemCell = new ItemCell(70f, r);

            Color shadow = Color.WHITE.cpy();
            shadow.a = 0.5f;
            FixLabel countLabel = LabelBuilder.create().colored(LabelBuilder.Style.INFO, GameUtils.rgb(91, 49, 173))
                    .text(r.describe()).size(50f, 25f).shadowOffset(new Vector2(1f, 0f), shadow).build();
            // Each reward shows its icon with the item's describe() text in the row below it.
            itemCell.buildIcon().row();
            itemCell.showItem(countLabel);

            return itemCell;
        }

        private void buildRewards() {
            Table rewardGroup = new Table();

            ArrayList<ItemStack> rewards = day.getRewards();
            int d = day.getDay();
            // Days 1 to 6 show only their first reward, so each needs at least one.
            if (d != 7) {
                rewardGroup.add(buildRewardItem(rewards.get(0))).center();
                rewardGroup.pack();
                layout.placeAtOffset(rewardGroup, 0f, -20f);
                return;
            }

            for (int i = 0; i < rewards.size(); i++) {
                ItemCell itemCell = buildRewardItem(rewards.get(i));

                // Day 7 lays rewards out two per row: odd positions get right spacing and even
                // ones end the row, so three rewards give two rows with one in the last.
                if ((i + 1) % 2 == 1) rewardGroup.add(itemCell).spaceRight(20);
                else rewardGroup.add(itemCell).row();
            }

            rewardGroup.pack();
            layout.placeAtOffset(rewardGroup, 0f, 5f);
        }

        private void showClaimed() {
            // Used for today's cell after a plain claim: the claimed mark is shown; the check
            // shows only on day 7, moved 75 up, and the ribbon is hidden on other days.
            claimedIcon.setVisible(true);
            checkIcon.setVisible((day.getDay() == 7));

            if (day.getDay() == 7) {
                SpriteHelper.setAlignedPositionOffset(checkIcon, 4, 0f, 75f);
                return;
            }

            ribbon.setVisible(false);
        }

        private void showClaimable() {
            // Marks a finished day: both marks are shown, and the check goes to alignment index 1
            // at offset (35, -10) on days 1 to 6, or 75 up on day 7.
            claimedIcon.setVisible(true);
            checkIcon.setVisible(true);

            if (day.getDay() == 7) {
                SpriteHelper.setAlignedPositionOffset(checkIcon, 4, 0f, 75f);
                return;
            }

            ribbon.setVisible(false);
            SpriteHelper.setAlignedPositionOffset(checkIcon, 1, 35f, -10f);
        }

        private void hideButtons() {
            // Blank state: no marks and no ribbon.
            claimedIcon.setVisible(false);
            checkIcon.setVisible(false);

            if (day.getDay() != 7) ribbon.setVisible(false);
        }

        private void showNotClaimed() {
            // The day to claim now: marks hidden, ribbon shown on days 1 to 6.
            checkIcon.setVisible(false);
            claimedIcon.setVisible(false);
            if (day.getDay() != 7) ribbon.setVisible(true);
        }

        @Override
        public void refresh() {
            int weekDay = manager.currentWeekDay(); // 第几天（1~7）
            boolean claimed = manager.isClaimedToday(); // 是否已领取
            boolean doubled = manager.hasPendingToday(); // 是否已双倍领取

            // 特殊处理：第一天且已领取
            if (weekDay == 1 && claimed) {
                // Claiming day 7 moves the counter to 8, so weekDay is 1 with today claimed, and
                // all seven cells show as finished.
                showClaimable();

                return;
            }

            if (!claimed) {
                // Unclaimed today: earlier days are finished, today's cell is open, and later ones
                // are blank.
                if (day.getDay() < weekDay) showClaimable();
                else if (day.getDay() > weekDay) hideButtons();
                else showNotClaimed();
            } else {
                if (doubled) {
                    // Doubled: the counter has already passed today, so days below weekDay, today
                    // included, are finished.
                    if (day.getDay() < weekDay) showClaimable();
                    else hideButtons();
                } else {
                    // Plain claim only: weekDay - 1 is today and shows via showClaimed while the
                    // x2 claim is still open. At counter 4 after claiming day 3, days 1 and 2 are
                    // finished, day 3 is claimed, and days 4 to 7 are blank.
                    if (day.getDay() < (weekDay - 1)) showClaimable();
                    else if (day.getDay() >= weekDay) hideButtons();
                    else showClaimed();
                }
            }
        }
    }
}
