/*
 * Shows a popup for refilling lives, with a free button that plays a rewarded video and a coin
 * button that spends 120 coins. The constructor builds the panel first, then the buttons and
 * labels inside it, then the coin and timed-life cards, and lays everything out last. Every frame,
 * act calls refresh, which copies the life count into its label and updates the next-life
 * countdown while below the maximum. It also spins the glow image and closes the dialog once lives
 * reach the maximum. Both purchase paths close the dialog after changing the life count.
 */
package app.ui2;

import app.item.LifeCounter;
import app.item.ShopItem;

import app.shop.ClockInCard;
import app.shop.CoinCard;
import app.shop.TimedLifeCard;

import app.sprite.SpriteHelper;

import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;

import app.ui3.FixLabel;

import data.store.SaveScheduler;

import com.badlogic.gdx.graphics.Color;

import game2.DialogType;

import ui2.ScalableButton;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelFactory;

/**
 * 购买生命弹窗
 */
public class BuyLifeDialog extends PopupView {
    /**
     * Titled container that holds every element built in buildButtons; refreshLayout centers it in
     * the dialog.
     */
    final ClockInCard panel;
    final CoinCard coinCard;
    final TimedLifeCard timedLifeCard;
    FixLabel lifeCountLabel, newLifeLabel, countdownLabel;
    Image rotatingIcon;
    /**
     * Last values written to the labels, so that refresh only rewrites a label when the live value
     * differs. lastCoinCount holds the life amount and starts at 0.
     */
    int lastCoinCount, lastCountdownSeconds;

    public BuyLifeDialog() {
        panel = new ClockInCard(714, 500, "Buy life", this, true);
        addActor(panel);
        buildButtons();
        coinCard = CoinCard.create(this);
        coinCard.unknownItem = DialogType.DialogLifeBuy;
        timedLifeCard = TimedLifeCard.create(this);
        // refreshLayout runs last because it uses coinCard and timedLifeCard, which are only
        // assigned on the lines above.
        refreshLayout();
    }

    /**
     * 构建元素
     */
    private void buildButtons() {
        int maxLife = LifeCounter.getMaxLives();
        Image iconHeart = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");

        // The glow image is centered on the panel and raised 45 px. The heart icon is then placed
        // with alignToEnd relative to it, and the life count label relative to the heart.
        rotatingIcon = ImageFactory.createImageFromPath("images/ui/p2/ty-zhuanguang.png");
        UiUtils.alignToCenter(rotatingIcon, panel);
        rotatingIcon.moveBy(0, 45);
        rotatingIcon.setAlign(1);
        panel.addActor(rotatingIcon);
        UiUtils.alignToEnd(iconHeart, rotatingIcon);
        panel.addActor(iconHeart);

        lifeCountLabel = LabelFactory.createNumLabelColored(Integer.toString(LifeCounter.getInstance().getAmount()),
                1.5f, Color.valueOf("FFFED0"));
        panel.addActor(lifeCountLabel);
        UiUtils.alignToEnd(lifeCountLabel, iconHeart);
        
        newLifeLabel = LabelFactory.createInfoLabel("New life:", 0.6f);
        panel.addActor(newLifeLabel);
        newLifeLabel.setPosition(panel.getWidth() / 2, 150, 16);

        countdownLabel = LabelFactory.createNumLabelColored("", 0.6f, GameUtils.rgb(255, 253, 51));
        countdownLabel.setBorder(1, GameUtils.rgb(155, 17, 9));
        panel.addActor(countdownLabel);
        // newLifeLabel is right-aligned at the panel center and countdownLabel is left-aligned 55
        // px to its right, both at y 150, so the time follows the "New life:" text.
        countdownLabel.setPosition(panel.getWidth() / 2 + 55, 150, 8);

        ScalableButton clockIn = new ScalableButton("images/ui/common/ty-anniu-lan.png");
        clockIn.resizeTo(280, 80);
        Actor icon = ImageFactory.createImageFromPath("images/ui/p2/ty-shipin-icon.png");
        clockIn.attachTo(LabelFactory.createInfoLabel("Free", 0.7f), 10, 0);
        clockIn.addActor(icon);
        icon.setScale(0.9f);
        icon.setPosition(clockIn.getX() - 10, clockIn.getHeight() / 2 + 5, 8);
        panel.addActor(clockIn);

        ScalableButton clockBuy = new ScalableButton("images/ui/common/ty-anniu-lv.png");
        clockBuy.resizeTo(280, 80);
        Actor iconCoin = ImageFactory.createImageFromPath("images/ui/item/icon-1.png");
        SpriteHelper.fitWidth(iconCoin, 60);
        clockBuy.addActor(iconCoin);
        iconCoin.setPosition(clockBuy.getWidth() / 2 - 50, clockBuy.getHeight() / 2, 1);
        clockBuy.attachTo(LabelFactory.createNumLabel(Integer.toString(120), 0.7f), 40, 0);
        panel.addActor(clockBuy);

        // The free button starts 10 px right of the panel center and the coin button ends 10 px
        // left of it, leaving a 20 px gap between them at y 15.
        clockIn.setPosition(panel.getWidth() / 2 + 10, 15, 8);
        clockBuy.setPosition(panel.getWidth() / 2 - 10, 15, 16);

        Actor clockInIcon2 = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");
        panel.addActor(clockInIcon2);
        clockInIcon2.setScale(0.5f);
        clockInIcon2.setPosition(clockIn.getX(16), clockIn.getY(2), 1);

        // Shows the lives missing from the maximum, capped at 3; for example, a maximum of 5 with
        // 4 owned gives "+1".
        Actor clockInAdd = LabelFactory.createInfoLabelColored("+" + Math.min(3, maxLife - LifeCounter.getInstance().getAmount()), 0.8f, Color.valueOf("FFFED0"));
        panel.addActor(clockInAdd);
        UiUtils.alignToEnd(clockInAdd, clockInIcon2);

        Actor clockBuyIcon2 = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");
        panel.addActor(clockBuyIcon2);
        clockBuyIcon2.setScale(0.5f);
        clockBuyIcon2.setPosition(clockBuy.getX(8), clockIn.getY(2), 1);

        // Shows the lives missing from the maximum; for example, a maximum of 5 with 2 owned gives
        // "+3", and with none owned it equals the maximum.
        Actor clockBuyAdd = LabelFactory.createInfoLabelColored("+" + Math.min(maxLife, maxLife - LifeCounter.getInstance().getAmount()), 0.8f, Color.valueOf("FFFED0"));
        panel.addActor(clockBuyAdd);
        UiUtils.alignToEnd(clockBuyAdd, clockBuyIcon2);

        clockIn.clickListener = this::onFreeClick;
        // maxLife is captured when the dialog is built, so a coin purchase fills lives to the
        // maximum read at that time.
        clockBuy.clickListener = b -> onCoinBuyClick(maxLife, b);

        // 激励类广告的展示次数达到5次或视频未就绪时，不出现看视频免费获得恢复生命值的按钮
        SaveScheduler.saveIfDue();
        if (SaveScheduler.dailyCount.get() >= 5 || !AdManager.isVideoReady("buyLifeBtn")) {
            clockIn.setVisible(false);
            clockInIcon2.setVisible(false);
            clockInAdd.setVisible(false);

            // With the free button hidden, the coin button is shifted to the panel center. With a
            // panel width of 714, the coin button ends at 347, so its x is 67. diff is 357 - 140 -
            // 67 = 150, which moves it to x 217, centered on 357. Its heart icon and count move by
            // the same amount.
            float diff = panel.getWidth() / 2 - clockBuy.getWidth() / 2 - clockBuy.getX();
            clockBuy.moveBy(diff, 0);
            clockBuyIcon2.moveBy(diff, 0);
            clockBuyAdd.moveBy(diff, 0);
        }
    }

    /** 恢复生命值 */
    private void grantLife() {
        // Counts one more shown video toward the daily limit of 5 that buildButtons checks.
        SaveScheduler.dailyCount.add(1);
        // The video grants three lives.
        LifeCounter.getInstance().add(3);
        onBackPressed();
    }

    private void onFreeClick(ScalableButton button) {
        // Lives are added in grantLife, which is passed to showVideo as its callback, not in this
        // handler.
        AdManager.showVideo("buyLife", this::grantLife);
    }

    private void onCoinBuyClick(int maxLife, ScalableButton button) {
        ShopItem coin = ShopItem.COIN;
        // Needs at least 120 coins; with fewer, it only shows a banner and leaves coins and lives
        // unchanged.
        if (coin.getCount() < 120) {
            GameUtils.showBanner("Need more coins!");
            return;
        }
        coin.consume(120);
        // Coins are spent before lives are set to the maximum, and then the dialog closes.
        LifeCounter.getInstance().setAmount(maxLife);
        onBackPressed();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        UiUtils.alignToCenter(panel, this);

        coinCard.refreshPosition();
        timedLifeCard.refreshPosition();
        // Buying from the timed-life card is turned off on every layout pass.
        timedLifeCard.disableBuy();
    }

    @Override
    protected void requestHide() {
        playHideAnim(panel);
    }

    @Override
    protected void handleBack() {
        super.handleBack();
    }

    @Override
    protected void finishShow() {
        playShowAnim(panel);
    }

    /**
     * 刷新当前信息
     */
    public void refresh() {
        int maxLife = LifeCounter.getMaxLives();
        // The label update and the close check run only when the life amount differs from the last
        // value seen. Reaching the maximum hides both countdown texts and closes the dialog.
        if (lastCoinCount != LifeCounter.getInstance().getAmount()) {
            lastCoinCount = LifeCounter.getInstance().getAmount();
            lifeCountLabel.setText(lastCoinCount);
            if (lastCoinCount >= maxLife) {
                countdownLabel.setVisible(false);
                newLifeLabel.setVisible(false);
                onBackPressed();
            }
        }
        if (lastCoinCount < maxLife) {
            // Whole seconds until the next life, truncated; for example, 90,500 ms remaining gives
            // 90. The label is only rewritten when this second count changes.
            int countDown = (int) ((TimedLifeCard.computeNextLifeTime() - GameUtils.getCurrentTime()) / 1000);
            if (lastCountdownSeconds != countDown) {
                lastCountdownSeconds = countDown;
                countdownLabel.setText(GameUtils.formatMinutesSeconds(lastCountdownSeconds));
            }
        }

        // Turns the glow one degree per frame. Past -360 the angle is folded back with %, so -361
        // becomes -1.
        float newRotation = rotatingIcon.getRotation() - 1;
        if (newRotation < -360) {
            newRotation = (int) (newRotation % 360);
        }
        rotatingIcon.setRotation(newRotation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // refresh runs once per frame, after the normal actor update.
        refresh();
    }
}
