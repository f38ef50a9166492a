/*
 * Shows the life count in a shop currency card and runs the timed life refill from its per-frame
 * refreshCount(). While ItemType.LIFE is active, the card swaps to a second icon, shows the time
 * left from SaveScheduler.updateTime and hides the buy button. Otherwise it shows the count plus
 * one of two things. If LifeCounter is not full, it shows a countdown that adds one life and
 * records the refill time in SaveScheduler.eventTime when reached. If it is full, it shows MAX.
 * buyLocked remembers an outside disableBuy(), so the per-frame logic does not show the button
 * again.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.item.LifeCounter;
import app.item.ItemType;
import prefs.TimestampPrefs;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui2.BuyLifeDialog;
import app.ui3.FixLabel;
import ui2.SpriteButton;

import data.store.SaveScheduler;

import ui.LabelBuilder;
import ui.LabelFactory;
import ui.SpriteFactory;

/**
 * 体力卡片：
 * - 继承 ShopItemCard，但重写 countLabel，改为展示体力数值。
 * - 额外显示体力恢复倒计时、体力已满时的 “MAX” 以及无限体力倒计时。
 * - 购买按钮用于打开购买体力弹窗。
 */
public class TimedLifeCard extends ShopItemCard {
    // 辅助标签与图标
    final Image lifeIcon; // 无限体力期间替换体力图标显示
    final FixLabel timerLabel;  // 倒计时
    final FixLabel maxLabel; // 体力已满时显示 “MAX”

    // 缓存状态，秒数变化时才刷新文本
    int lifeSecs; // 无限体力剩余秒数
    int remainingSecs;   // 下次体力恢复的剩余秒数
    /**
     * Reset to false at the start of each refreshCount() and set true only in the active branch;
     * enableBuy() reads it.
     */
    boolean lifeActive; // 是否正在享受无限体力
    boolean buyLocked;  // 购买按钮是否被外部禁用

    public TimedLifeCard() {
        // 调用父类构造：数量来源为体力计数，图标使用 icon-2
        super(LifeCounter.getInstance(), SpriteFactory.createSprite("images/ui/item/icon-2.png"));
        
        // 调整父类图标的显示：设置尺寸、缩放方式与位置
        icon.setSize(70, 70);
        icon.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        // The base class centres the icon at x = 15; this moves its centre to x = 5 at the larger
        // 70 px size.
        icon.setPosition(5, getHeight() / 2, 1);

        // 重新创建 countLabel，显示当前体力数值
        countLabel = LabelFactory.createNumLabelColored("5", 0.9f, com.badlogic.gdx.graphics.Color.valueOf("fffed0"));
        addActor(countLabel);
        UiUtils.setDisabled(countLabel);
        countLabel.setText(this.lastAmount);
        countLabel.setBorder(1, GameUtils.rgb(143, 44, 45));
        // 体力数值与图标对齐
        UiUtils.alignToEnd(countLabel, icon);

        // 倒计时标签：展示体力恢复时间
        timerLabel = LabelBuilder.create().colored(LabelBuilder.Style.NUM, GameUtils.rgb(127, 41, 12)).text("20:00").size(75, 25).build();
        timerLabel.setAutoResizeFont(true);
        timerLabel.setPosition(getWidth() - 12, getHeight() / 2, 16);
        addActor(timerLabel);
        UiUtils.setDisabled(timerLabel);

        // “MAX” 标签：体力已满时显示
        maxLabel = LabelBuilder.create().styleOutlined(LabelBuilder.Style.INFO, GameUtils.rgb(127, 41, 12), 1, GameUtils.rgb(127, 41, 12)).text("MAX").size(75, 30).build();
        maxLabel.setPosition(getWidth() - 10, getHeight() / 2 - 2, 16);
        addActor(maxLabel);
        UiUtils.setDisabled(maxLabel);

        // 购买按钮：打开购买体力弹窗
        buyButton.setPosition(30, 3, 1);
        // Replaces any earlier click action; the panel opens only while the button is not dimmed.
        buyButton.clickListener = btn -> openRefillPanel(btn);

        // 无限体力图标默认隐藏，无限体力期间展示
        lifeIcon = SpriteFactory.createSprite("images/ui/item/icon-29.png");
        lifeIcon.setSize(70, 70);
        lifeIcon.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        addActor(lifeIcon);
        UiUtils.alignToEnd(lifeIcon, icon);
        lifeIcon.setVisible(false);
    }
    // 下一次体力恢复的时间戳，最多比当前时间晚 1500000 毫秒
    public static long computeNextLifeTime() {
        // The stored value at index 0 is the last refill time; the next refill falls 1500000 ms
        // (25 minutes) after it.
        TimestampPrefs lifeTime = SaveScheduler.eventTime;
        long nextTimestamp = lifeTime.get(0) + 1500000;
        long now = GameUtils.getCurrentTime();
        // True only when the stored time lies in the future, and it is then reset to now, capping
        // the wait at 1500000 ms. Example: stored = now + 60000 gives next = now + 1560000, which
        // is replaced by now + 1500000.
        if (nextTimestamp > now + 1500000) {
            // 记录的时间晚于当前时间，重置为当前时间
            nextTimestamp = now + 1500000;
            lifeTime.set(now).flush();
        }
        return nextTimestamp;
    }
    /**
     * 打开购买体力面板。
     */
    private void openRefillPanel(SpriteButton callback) {
        // refreshCount() sets dimmed while lives are full or the LIFE item is active, so presses
        // are ignored then.
        if (buyButton.dimmed) return;
        BuyLifeDialog panel = new BuyLifeDialog();
        panel.open();
    }

    // --------------------- 静态工厂 ---------------------

    public static TimedLifeCard create(Group container) {
        TimedLifeCard card = new TimedLifeCard();
        container.addActor(card);
        // Same placement as SparCard: top|left, with x equal to the card width plus 80.
        card.setPosition(card.getWidth() + 30 + 50, container.getHeight() - 20, 10);
        card.enableBuy();
        return card;
    }

    public void refreshPosition() {
        if (getParent() != null) {
            setPosition(background.getWidth() + 30 + 50, getParent().getHeight() - 20, 10);
        }
    }

    // --------------------- 控制 API ---------------------

    @Override
    public void disableBuy() {
        buyLocked = true;
        super.disableBuy();
    }

    @Override
    public void enableBuy() {
        // 无限体力期间保持按钮隐藏
        buyLocked = false;
        // While the LIFE item is active, buyLocked is cleared but the button stays hidden;
        // refreshCount() shows it again once the item ends.
        if (lifeActive) return;
        super.enableBuy();
    }

    @Override
    /**
     * 每帧调用：更新 Label 与倒计时。
     */
    public void refreshCount() {
        // 无限体力的结束时间
        long recoverAt = SaveScheduler.updateTime.get(0);
        long now = GameUtils.getCurrentTime();
        lifeActive = false;
        // 如果处于无限体力状态
        if (ItemType.LIFE.isActive()) {
            // countLabel's visibility serves as the state flag, so the icon swap runs only on the
            // first frame after each state change.
            if (countLabel.isVisible()) {
                countLabel.setVisible(false);
                lifeIcon.setVisible(true);
                icon.setVisible(false);
            }
            // Integer division truncates to whole seconds, e.g. 90500 ms left gives 90, and the
            // text is rebuilt only when this value changes.
            long seconds = (recoverAt - now) / 1000;
            if (lifeSecs != seconds) {
                lifeSecs = (int) seconds;
                timerLabel.setText(GameUtils.formatTimer(lifeSecs));
                timerLabel.setVisible(true);
                maxLabel.setVisible(false);
            }
            buyButton.dimmed = true;
            buyButton.setVisible(false);
            lifeActive = true;
        } else {
            // 未被外部禁用时恢复显示购买按钮
            if (!buyLocked && !buyButton.isVisible()) buyButton.setVisible(true);
            if (!countLabel.isVisible()) {
                countLabel.setVisible(true);
                lifeIcon.setVisible(false);
                icon.setVisible(true);
            }
            // 体力未满时显示体力恢复倒计时
            if (!LifeCounter.isFull()) {
                buyButton.dimmed = false;
                // 到达下一次恢复时间时恢复一点体力并记录该时间
                long lifeTime = computeNextLifeTime();
                long deltaMs = lifeTime - now;
                // The stored refill time, not now, is written back, so the next interval counts
                // from it. Example: stored T, now T + 1600000: next = T + 1500000 and delta =
                // -100000, so one life is added and T + 1500000 is stored. The next frame then
                // computes T + 3000000, 1400 s away.
                if (deltaMs <= 0) {
                    LifeCounter.getInstance().add(1);
                    SaveScheduler.eventTime.set(lifeTime).flush();
                }

                long seconds = deltaMs / 1000;
                if (remainingSecs != seconds) { // 秒数变化时才刷新文本
                    remainingSecs = (int) seconds;
                    timerLabel.setVisible(true);
                    maxLabel.setVisible(false);
                    timerLabel.setText(GameUtils.formatMinutesSeconds(remainingSecs));
                }
            } else {
                // 体力已满：锁住购买按钮，显示 MAX
                buyButton.dimmed = true;
                timerLabel.setVisible(false);
                maxLabel.setVisible(true);
            }
        }
        // Runs after the refill step, so countLabel picks up any change in the life amount on the
        // same frame.
        super.refreshCount();
    }
}
