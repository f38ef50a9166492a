package app.shop;

import app.item.LifeCounter;
import app.item.ResourceType;
import app.prefs.TimestampPrefs;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui2.BuyLifeDialog;
import app.ui3.FixLabel;
import app.widget.BuyButton;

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
    final q3.e_2 lifeIcon; // 无限体力期间替换体力图标显示
    final FixLabel timerLabel;  // 倒计时
    final FixLabel maxLabel; // 体力已满时显示 “MAX”

    // 缓存状态，秒数变化时才刷新文本
    int lifeSecs; // 无限体力剩余秒数
    int remainingSecs;   // 下次体力恢复的剩余秒数
    boolean lifeActive; // 是否正在享受无限体力
    boolean buyLocked;  // 购买按钮是否被外部禁用

    public TimedLifeCard() {
        // 调用父类构造：数量来源为体力计数，图标使用 icon-2
        super(LifeCounter.getInstance(), SpriteFactory.createSprite("images/ui/item/icon-2.png"));
        
        // 调整父类图标的显示：设置尺寸、缩放方式与位置
        icon.H1(70, 70);
        icon.Z1(j4.n0_2.b);
        icon.B1(5, G0() / 2, 1);

        // 重新创建 countLabel，显示当前体力数值
        countLabel = LabelFactory.createNumLabelColored("5", 0.9f, e2.b_2.p("fffed0"));
        V1(countLabel);
        UiUtils.setDisabled(countLabel);
        countLabel.setNumber(this.lastAmount);
        countLabel.setOutline(1, GameUtils.rgb(143, 44, 45));
        // 体力数值与图标对齐
        UiUtils.alignToEnd(countLabel, icon);

        // 倒计时标签：展示体力恢复时间
        timerLabel = LabelBuilder.create().style(LabelBuilder.Style.NUM, GameUtils.rgb(127, 41, 12)).text("20:00").size(75, 25).build();
        timerLabel.setAutoResizeFont(true);
        timerLabel.B1(T0() - 12, G0() / 2, 16);
        V1(timerLabel);
        UiUtils.setDisabled(timerLabel);

        // “MAX” 标签：体力已满时显示
        maxLabel = LabelBuilder.create().styleOutlined(LabelBuilder.Style.INFO, GameUtils.rgb(127, 41, 12), 1, GameUtils.rgb(127, 41, 12)).text("MAX").size(75, 30).build();
        maxLabel.B1(T0() - 10, G0() / 2 - 2, 16);
        V1(maxLabel);
        UiUtils.setDisabled(maxLabel);

        // 购买按钮：打开购买体力弹窗
        buyButton.B1(30, 3, 1);
        buyButton.onClick = btn -> openRefillPanel(btn);

        // 无限体力图标默认隐藏，无限体力期间展示
        lifeIcon = SpriteFactory.createSprite("images/ui/item/icon-29.png");
        lifeIcon.H1(70, 70);
        lifeIcon.Z1(j4.n0_2.b);
        V1(lifeIcon);
        UiUtils.alignToEnd(lifeIcon, icon);
        lifeIcon.L1(false);
    }
    // 下一次体力恢复的时间戳，最多比当前时间晚 1500000 毫秒
    public static long computeNextLifeTime() {
        TimestampPrefs lifeTime = SaveScheduler.floatLookupTable;
        // The next recovery is 1,500,000 ms (25 minutes) after the stored timestamp. A stored time
        // later than now, for example from a clock set back, is clamped to now and saved, so the
        // wait never exceeds 25 minutes.
        long nextTimestamp = lifeTime.get(0) + 1500000;
        long now = GameUtils.getCurrentTime();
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
    private void openRefillPanel(BuyButton callback) {
        // The locked flag is set by refreshCount while life is full or unlimited, so no dialog
        // opens in those states.
        if (buyButton.locked) return;
        BuyLifeDialog panel = new BuyLifeDialog();
        panel.open();
    }

    // --------------------- 静态工厂 ---------------------

    public static TimedLifeCard create(o3.e_2 container) {
        TimedLifeCard card = new TimedLifeCard();
        container.V1(card);
        // The x offset adds the card width plus 80, so this card sits to the right of a coin card
        // placed at x 30.
        card.B1(card.T0() + 30 + 50, container.G0() - 20, 10);
        card.enableBuy();
        return card;
    }

    public void refreshPosition() {
        if (K0() != null) {
            B1(background.T0() + 30 + 50, K0().G0() - 20, 10);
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
        // buyLocked records what the caller wants. The button still stays hidden while unlimited
        // life is active, and the frame update reshows it later.
        if (lifeActive) return;
        super.enableBuy();
    }

    @Override
    /**
     * 每帧调用：更新 Label 与倒计时。
     */
    public void refreshCount() {
        // 无限体力的结束时间
        long recoverAt = SaveScheduler.floatTableEntry.get(0);
        long now = GameUtils.getCurrentTime();
        // This is recomputed every frame. enableBuy reads it to decide whether the button may
        // show.
        lifeActive = false;
        // 如果处于无限体力状态
        if (ResourceType.LIFE.isActive()) {
            // The swap only happens when the visibility actually changes, using countLabel
            // visibility as the state flag.
            if (countLabel.f1()) {
                countLabel.L1(false);
                lifeIcon.L1(true);
                icon.L1(false);
            }
            // The remaining unlimited time is in whole seconds. The label text is rebuilt only
            // when the second changes.
            long seconds = (recoverAt - now) / 1000;
            if (lifeSecs != seconds) {
                lifeSecs = (int) seconds;
                timerLabel.j2(GameUtils.formatTimer(lifeSecs));
                timerLabel.L1(true);
                maxLabel.L1(false);
            }
            buyButton.locked = true;
            buyButton.L1(false);
            lifeActive = true;
        } else {
            // 未被外部禁用时恢复显示购买按钮
            if (!buyLocked && !buyButton.f1()) buyButton.L1(true);
            if (!countLabel.f1()) {
                countLabel.L1(true);
                lifeIcon.L1(false);
                icon.L1(true);
            }
            // 体力未满时显示体力恢复倒计时
            if (!LifeCounter.isFull()) {
                buyButton.locked = false;
                // 到达下一次恢复时间时恢复一点体力并记录该时间
                long lifeTime = computeNextLifeTime();
                long deltaMs = lifeTime - now;
                // When the wait is due, one unit of life is credited and the recovery time is
                // saved as the new base, so the next 25-minute cycle starts from it.
                if (deltaMs <= 0) {
                    LifeCounter.getInstance().consume(1);
                    SaveScheduler.floatLookupTable.set(lifeTime).flush();
                }

                // deltaMs may be zero or negative on the tick that credits life. The next frame
                // then reads the new base.
                long seconds = deltaMs / 1000;
                if (remainingSecs != seconds) { // 秒数变化时才刷新文本
                    remainingSecs = (int) seconds;
                    timerLabel.L1(true);
                    maxLabel.L1(false);
                    timerLabel.j2(GameUtils.formatMinutesSeconds(remainingSecs));
                }
            } else {
                // 体力已满：锁住购买按钮，显示 MAX
                buyButton.locked = true;
                timerLabel.L1(false);
                maxLabel.L1(true);
            }
        }
        // The base class runs last so the count label picks up the life credited above.
        super.refreshCount();
    }
}
