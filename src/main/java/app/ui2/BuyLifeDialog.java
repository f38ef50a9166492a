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

import graphics.TextureName;

import game2.DialogType;

import buttons.ImageButton;

import scene.Widget;

import nodes.ImageNode;

import ui.LabelFactory;

/**
 * 购买生命弹窗
 */
public class BuyLifeDialog extends PopupView {
    /**
     * Popup for refilling lives, either for free by watching a video or by paying 120 coins.
     */
    final ClockInCard panel;
    final CoinCard coinCard;
    final TimedLifeCard timedLifeCard;
    FixLabel lifeCountLabel, newLifeLabel, countdownLabel;
    ImageNode rotatingIcon;
    /**
     * lastCoinCount actually caches the life amount, not coins. Both fields start at 0, so the
     * first refresh updates the labels unless the count is 0.
     */
    int lastCoinCount, lastCountdownSeconds;

    public BuyLifeDialog() {
        panel = new ClockInCard(714, 500, "Buy life", this, true);
        addChild(panel);
        buildButtons();
        coinCard = CoinCard.create(this);
        coinCard.sourceDialog = DialogType.DialogLifeBuy;
        timedLifeCard = TimedLifeCard.create(this);
        updateLayout();
    }

    /**
     * 构建元素
     */
    private void buildButtons() {
        int maxLife = LifeCounter.getMaxLives();
        ImageNode iconHeart = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");

        rotatingIcon = ImageFactory.createImageFromPath("images/ui/p2/ty-zhuanguang.png");
        UiUtils.alignToCenter(rotatingIcon, panel);
        rotatingIcon.translate(0, 45);
        rotatingIcon.setAlign(1);
        panel.addChild(rotatingIcon);
        UiUtils.alignToEnd(iconHeart, rotatingIcon);
        panel.addChild(iconHeart);

        lifeCountLabel = LabelFactory.createNumLabelColored(Integer.toString(LifeCounter.getInstance().getAmount()),
                1.5f, TextureName.parseHex("FFFED0"));
        panel.addChild(lifeCountLabel);
        UiUtils.alignToEnd(lifeCountLabel, iconHeart);
        
        newLifeLabel = LabelFactory.createInfoLabel("New life:", 0.6f);
        panel.addChild(newLifeLabel);
        newLifeLabel.setPosition(panel.getWidth() / 2, 150, 16);

        countdownLabel = LabelFactory.createNumLabelColored("", 0.6f, GameUtils.rgb(255, 253, 51));
        countdownLabel.setBorder(1, GameUtils.rgb(155, 17, 9));
        panel.addChild(countdownLabel);
        countdownLabel.setPosition(panel.getWidth() / 2 + 55, 150, 8);

        ImageButton clockIn = new ImageButton("images/ui/common/ty-anniu-lan.png");
        clockIn.setButtonSize(280, 80);
        Widget icon = ImageFactory.createImageFromPath("images/ui/p2/ty-shipin-icon.png");
        clockIn.setContent(LabelFactory.createInfoLabel("Free", 0.7f), 10, 0);
        clockIn.addChild(icon);
        icon.setScale(0.9f);
        icon.setPosition(clockIn.getX() - 10, clockIn.getHeight() / 2 + 5, 8);
        panel.addChild(clockIn);

        ImageButton clockBuy = new ImageButton("images/ui/common/ty-anniu-lv.png");
        clockBuy.setButtonSize(280, 80);
        Widget iconCoin = ImageFactory.createImageFromPath("images/ui/item/icon-1.png");
        SpriteHelper.fitWidth(iconCoin, 60);
        clockBuy.addChild(iconCoin);
        iconCoin.setPosition(clockBuy.getWidth() / 2 - 50, clockBuy.getHeight() / 2, 1);
        clockBuy.setContent(LabelFactory.createNumLabel(Integer.toString(120), 0.7f), 40, 0);
        panel.addChild(clockBuy);

        clockIn.setPosition(panel.getWidth() / 2 + 10, 15, 8);
        clockBuy.setPosition(panel.getWidth() / 2 - 10, 15, 16);

        Widget clockInIcon2 = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");
        panel.addChild(clockInIcon2);
        clockInIcon2.setScale(0.5f);
        clockInIcon2.setPosition(clockIn.getAnchorX(16), clockIn.getAnchorY(2), 1);

        // The free option grants at most 3 lives. This text can show zero or a negative number if
        // the lives are already at or over the maximum.
        Widget clockInAdd = LabelFactory.createInfoLabelColored("+" + Math.min(3, maxLife - LifeCounter.getInstance().getAmount()), 0.8f, TextureName.parseHex("FFFED0"));
        panel.addChild(clockInAdd);
        UiUtils.alignToEnd(clockInAdd, clockInIcon2);

        Widget clockBuyIcon2 = ImageFactory.createImageFromPath("images/ui/item/icon-2.png");
        panel.addChild(clockBuyIcon2);
        clockBuyIcon2.setScale(0.5f);
        // Uses clockIn's Y anchor so both reward icons share one row, even when clockIn is hidden.
        clockBuyIcon2.setPosition(clockBuy.getAnchorX(8), clockIn.getAnchorY(2), 1);

        // Equivalent to maxLife minus the current amount, because the amount is never negative.
        // Example: 5 max with 2 left shows "+3".
        Widget clockBuyAdd = LabelFactory.createInfoLabelColored("+" + Math.min(maxLife, maxLife - LifeCounter.getInstance().getAmount()), 0.8f, TextureName.parseHex("FFFED0"));
        panel.addChild(clockBuyAdd);
        UiUtils.alignToEnd(clockBuyAdd, clockBuyIcon2);

        clockIn.clickHandler = this::onFreeClick;
        clockBuy.clickHandler = b -> onCoinBuyClick(maxLife, b);

        // 激励类广告的展示次数达到5次或视频未就绪时，不出现看视频免费获得恢复生命值的按钮
        SaveScheduler.saveIfDue();
        // Each watched video adds one entry (see grantLife). From the fifth entry on, the free
        // button is dropped.
        if (SaveScheduler.wordCodeBlock.size() >= 5 || !AdManager.isVideoReady("buyLifeBtn")) {
            clockIn.hide();
            clockInIcon2.hide();
            clockInAdd.hide();

            // The remaining buy button and its reward label shift so the button is centred in the
            // panel.
            float diff = panel.getWidth() / 2 - clockBuy.getWidth() / 2 - clockBuy.getX();
            clockBuy.translate(diff, 0);
            clockBuyIcon2.translate(diff, 0);
            clockBuyAdd.translate(diff, 0);
        }
    }

    /** 恢复生命值 */
    private void grantLife() {
        // Records one rewarded-video use, which counts toward the limit of 5.
        SaveScheduler.wordCodeBlock.add(1);
        // Lives granted by the video go through consume(3). The sign semantics are defined by
        // LifeCounter.
        LifeCounter.getInstance().consume(3);
        onBackPressed();
    }

    private void onFreeClick(ImageButton button) {
        AdManager.showVideo("buyLife", this::grantLife);
    }

    private void onCoinBuyClick(int maxLife, ImageButton button) {
        ShopItem coin = ShopItem.COIN;
        // Price is fixed at 120 coins and matches the label built in buildButtons. With too few
        // coins, nothing is spent.
        if (coin.getCount() < 120) {
            GameUtils.showBanner("Need more coins!");
            return;
        }
        coin.consume(120);
        // Buying fills lives up to the maximum instead of adding a fixed number.
        LifeCounter.getInstance().setAmount(maxLife);
        onBackPressed();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        UiUtils.alignToCenter(panel, this);

        coinCard.refreshPosition();
        timedLifeCard.refreshPosition();
        timedLifeCard.disableBuy();
    }

    @Override
    protected void requestHide() {
        playHideAnim(panel);
    }

    @Override
    protected void handleBack() {
        hide();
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
        if (lastCoinCount != LifeCounter.getInstance().getAmount()) {
            lastCoinCount = LifeCounter.getInstance().getAmount();
            lifeCountLabel.setNumber(lastCoinCount);
            // Once lives reach the maximum, the countdown is hidden and the dialog closes itself.
            if (lastCoinCount >= maxLife) {
                countdownLabel.setVisible(false);
                newLifeLabel.setVisible(false);
                onBackPressed();
            }
        }
        if (lastCoinCount < maxLife) {
            // Milliseconds until the next life, in whole seconds. Example: 90500 ms gives 90,
            // which is then formatted as minutes and seconds.
            int countDown = (int) ((TimedLifeCard.computeNextLifeTime() - GameUtils.getCurrentTime()) / 1000);
            if (lastCountdownSeconds != countDown) {
                lastCountdownSeconds = countDown;
                countdownLabel.setText(GameUtils.formatMinutesSeconds(lastCountdownSeconds));
            }
        }

        // Turns 1 degree per frame. The angle is wrapped only after it passes -360, so it stays
        // bounded.
        float newRotation = rotatingIcon.getRotation() - 1;
        if (newRotation < -360) {
            newRotation = (int) (newRotation % 360);
        }
        rotatingIcon.setRotation(newRotation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        refresh();
    }
}
