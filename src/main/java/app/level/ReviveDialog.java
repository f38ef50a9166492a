/*
 * Builds and runs the revive popup shown when a level is lost. The constructor builds the layout
 * in a fixed order: the card and the coin panel, then the banner art, then the coin and free
 * buttons, then the startup listeners. The player can revive by paying coins, with a revival
 * coupon lowering the price, or through the free AdHelper path. Both paths end in onReviveSuccess.
 * The card's reward button and the back key run showRewardAd, whose success callback hides the
 * popup and starts the lose roll-out on the owning GameStage.
 */
package app.level;

import app.game.play.GameStage;
import app.item.ItemFactory;
import app.item.ItemType;
import app.item.ShopItem;
import app.resources.TextureCache;
import app.shop.ClockInCard;
import app.shop.CoinCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui2.ShopPage;
import app.ui3.FixLabel;
import game.core.SoundManager;
import game2.DialogType;
import game2.NamedType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import callback.Callback;
import app.taskqueue.ArgTaskList;
import pass.PassActivity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.event2.Listeners;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelBuilder;
import ui.LabelFactory;
import ui.SpriteFactory;
import ads.AdManager;
import app.battle.AdHelper;
import actor.AnimActor;
import com.badlogic.gdx.graphics.Color;

public class ReviveDialog extends PopupView {
    /**
     * Placement helper bound to this popup; initDialog sets its target to the card, so later
     * placements are relative to it.
     */
    final SpriteWrapper layout;
    ClockInCard reviveDialog;
    CoinCard promptPanel;
    final GameStage parentScreen;
    private final int itemCount;
    boolean reviveRequested;
    /**
     * Startup actions, run once against this dialog by bindListeners.
     */
    final ArgTaskList<ReviveDialog> actions;

    public ReviveDialog(GameStage stage, int items) {
        super();
        this.layout = new SpriteWrapper(this);
        this.reviveRequested = false;
        this.actions = new ArgTaskList<ReviveDialog>();
        this.parentScreen = stage;
        // Capped at 3, since addCharacterArt has spread rules for at most three icons.
        this.itemCount = Math.min(items, 3);
        // initDialog must run first: it creates the card that the layout uses as its placement
        // target.
        this.initDialog();
        this.initLayout();
        this.initFreeButton();
        this.bindListeners();
    }
    private void bindListeners() {
        this.actions.addDefault(Listeners.ofConsumer(d -> registerScreen(d)));
        this.actions.addDefault(Listeners.ofConsumer(g -> ReviveDialog.hideAdBanner(g)));
        // Runs both defaults right away: it adds the pass icon for this screen and hides the ad
        // banner.
        this.actions.invoke(this);
    }
    /**
     * Takes the discounted price from onCoinClick. When the player has too few coins, nothing is
     * consumed and the shop opens instead. Otherwise one coupon is used if active, then the coins
     * are taken, then the revive starts.
     */
    private void reviveWithCoins(final int requiredCoins) {
        final ShopItem coin = ShopItem.COIN;
        if (coin.getCount() < requiredCoins) {
            // Not enough coins: open the shop instead
            ShopPage.open(NamedType.of("unKnow", DialogType.DialogRevive));
            return;
        }
        final ItemType revive = ItemType.REVIVAL_COUPON;
        if (revive.isActive()) {
            revive.consume();
        }
        coin.consume(requiredCoins);
        this.onReviveSuccess();
    }
    private void showRewardAd() {
        final Callback onSuccess = this::onDeclined;
        final Callback onFail = ReviveDialog::noop;
        // Same value as the coin price: 90 with no items, 180 with one to three. A completed ad
        // runs onDeclined, and a failed ad does nothing.
        AdManager.getInstance().showReward(90 * ((this.itemCount >= 1) ? 2 : 1), onSuccess, onFail);
    }
    private LabeledBar createReviveButton() {
        // Doubles the price when any item is shown: itemCount 0 gives 90, and 1 to 3 give 180.
        final int reviveCost = 90 * ((this.itemCount >= 1) ? 2 : 1);
        final Image bg = IconFactory.createLvButtonSized(220.0f, 80.0f);
        final Image coinIcon = ShopItem.COIN.newIconScaled(40.0f);
        final FixLabel label = LabelFactory.createInfoLabelColored("x" + reviveCost, 0.7f, GameUtils.rgb(255, 241, 10));
        label.setBorder(2.0f, GameUtils.rgb(215, 51, 13));
        final LabeledBar button = new LabeledBar(bg, label, coinIcon, 10.0f);
        button.clickListener = event -> this.onCoinClick(reviveCost, event);
        // When a coupon is active, this replaces the click listener set just above, so a tap then
        // runs updateButtonState.
        this.addCouponInfo(button, reviveCost);
        return button;
    }
    private void initDialog() {
        (this.reviveDialog = new ClockInCard(590.0f, 450.0f, "Revive?", this, true)).titleBar.moveBy(0.0f, -5.0f);
        this.reviveDialog.textLabel.moveBy(0.0f, -5.0f);
        this.reviveDialog.rewardButton.clickListener = tapEvent -> this.onAdClick(tapEvent);
        this.layout.placeAt(this.reviveDialog);
        this.layout.setTarget(this.reviveDialog);
        (this.promptPanel = CoinCard.create(this)).unknownItem = DialogType.DialogRevive;
        this.promptPanel.refreshPosition();
    }
    private void initFreeButton() {
        final LabeledBar reviveBtn = this.createReviveButton();
        // Without a free revive, only the coin button is placed. With one, the coin and free
        // buttons sit at different vertex indices with opposite x offsets of -5 and +5.
        if (!AdHelper.canRevive()) {
            this.layout.placeAtIndexVertexOffset(reviveBtn, 4, 1, 0.0f, 18.0f);
            return;
        }
        this.layout.placeAtIndexVertexOffset(reviveBtn, 4, 16, -5.0f, 18.0f);
        final LabeledBar freeBtn = ButtonFactory.createLabeledButton("Free", 220.0f, 80.0f, 0.7f, 3);
        LabeledBar.BarStyler.applyStyle(freeBtn);
        freeBtn.getLabel().moveBy(10.0f, 0.0f);
        freeBtn.clickListener = event -> this.onFreeClick(event);
        this.layout.placeAtIndexVertexOffset(freeBtn, 4, 8, 5.0f, 18.0f);
    }
    private void initLayout() {
        final Image banner = IconFactory.createBanner(510.0f, 235.0f);
        this.layout.placeAtIndexOffset(banner, 2, 0.0f, -45.0f);
        this.addCharacterArt(banner);
        final Image msgBg = IconFactory.createBannerWide(490.0f, 75.0f);
        this.layout.placeAtIndexOffset(msgBg, 4, 0.0f, 70.0f);
        final FixLabel msgLabel = LabelBuilder.create().gradient(LabelBuilder.Style.GRADIENT_INFO, 2, GameUtils.rgb(81, 45, 150)).text("Back to half of the chan and save a life!").size(460.0f, 60.0f).build();
        this.layout.placeAt(msgLabel);
        SpriteHelper.copyPositionFrom(msgLabel, msgBg);
        // Loads the popup's show sound together with the layout.
        SoundManager.loadMusicGroup("sound/se/dialog_revive_show.mp3");
    }
    private void addCharacterArt(final Image parent) {
        final AnimActor character = SpriteFactory.loadTexture("images/dbres/dhfhjm.json");
        character.setSize(330.0f, 170.0f);
        character.getBody().getRootBone().setPosition(75.0f, -20.0f);
        character.setAnimationIndex(0, true);
        this.layout.placeAt(character);
        // With no items, the character is centred on the banner. Otherwise it moves 85 left to
        // make room for the plus sign at +92 and the item icons at +175.
        if (this.itemCount < 1) {
            SpriteHelper.copyPositionFrom(character, parent);
            return;
        }
        SpriteHelper.copyPositionFromIndexOffset(character, parent, 1, -85.0f, 0.0f);
        final Color plusColor = GameUtils.rgb(48, 59, 89);
        plusColor.a = 0.7f;
        final FixLabel plus = LabelFactory.createPlusLabel(28.0f, 1, plusColor);
        this.layout.placeAt(plus);
        SpriteHelper.copyPositionFromIndexOffset(plus, parent, 1, 92.0f, 10.0f);
        final Image[] items = new Image[this.itemCount];
        // Every icon starts at the same spot and is spread below.
        for (int index = 0; index < this.itemCount; ++index) {
            final Image icon = SpriteFactory.createSpriteScaled("images/ui/item/icon-21.png", 75.0f);
            this.layout.placeAt(icon);
            SpriteHelper.copyPositionFromIndexOffset(icon, parent, 1, 175.0f, 0.0f);
            items[index] = icon;
        }
        // Spread the stacked item icons apart
        if (this.itemCount == 2) {
            items[1].moveBy(-18, 0.0f);
            items[0].moveBy(18, 0.0f);
        }
        else if (this.itemCount > 2) {
            items[2].moveBy(0.0f, 14);
            items[0].moveBy(-25, -14);
            items[1].moveBy(25, -14);
        }
    }
    private static void registerScreen(final ReviveDialog screen) {
        final PassActivity pass = PassActivity.getInstance();
        pass.addPassIcon(screen);
    }
    private static void hideAdBanner(final ReviveDialog screen) {
        final AdManager mgr = AdManager.getInstance();
        mgr.hideBanner();
    }
    private void onDeclined() {
        this.hide();
        this.parentScreen.startLoseRollOut();
    }
    private static void noop() {
    }
    /**
     * Example: base 180 with a coupon gives (int)(180 * 0.6) = 108, and base 90 gives 54. The same
     * formula produces the price label in addCouponInfo.
     */
    private void onCoinClick(final int baseReviveCost, final Actor event) {
        // An active revival coupon lowers the cost to 60%
        final boolean hasDiscount = ItemType.REVIVAL_COUPON.isActive();
        final int actualCost = (int)(baseReviveCost * (hasDiscount ? 0.6f : 1.0f));
        this.reviveWithCoins(actualCost);
    }
    private void onAdClick(final Actor event) {
        this.showRewardAd();
    }
    private void onFreeClick(final Actor event) {
        AdHelper.revive(() -> this.onReviveSuccess());
    }
    /**
     * Refreshes the remaining coupon time. Once the coupon is no longer active, it hides the
     * coupon icon, the discount label, the time label and the strike line, and sets the price
     * label alpha back to 0.7.
     */
    private static void updateButtonState(final FixLabel timeLabel, final Image couponIcon, final FixLabel countLabel, final Image lockOverlay, final LabeledBar button) {
        final ItemType revive = ItemType.REVIVAL_COUPON;
        timeLabel.setText(GameUtils.formatDurationShort(revive.getRemainingMillis()));
        if (!revive.isActive()) {
            timeLabel.setVisible(false);
            couponIcon.setVisible(false);
            countLabel.setVisible(false);
            lockOverlay.setVisible(false);
            button.getLabel().getColor().a = 0.7f;
            button.relayout();
            button.refresh();
        }
    }
    /**
     * Starts the revive roll-back on the stage, resumes the current sound and then closes the
     * popup.
     */
    private void onReviveSuccess() {
        this.parentScreen.startReviveRollBack();
        SoundManager.resumeCurrent();
        this.hide();
    }

    /**
     * Back does what the dialog's X does.
     */
    @Override
    public boolean onBackPressed() {
        // The event is not used by onAdClick, so null is accepted here.
        this.onAdClick(null);
        return false;
    }
    private void addCouponInfo(final LabeledBar button, final int baseReviveCost) {
        final ItemType coupon = ItemType.REVIVAL_COUPON;
        // Only an active coupon gets the discount visuals. Otherwise the button keeps its plain
        // price and click handler.
        if (!coupon.isActive()) {
            return;
        }
        final Image couponIcon = ItemFactory.loadIcon(coupon.getId());
        SpriteHelper.fitHeight(couponIcon, 50.0f);
        SpriteWrapper.placeAtIndexVertexOffset(button, couponIcon, 18, 1, -15.0f, -15.0f);
        // Dims the full price and lifts it 25 so the discounted price can sit beneath it.
        button.getLabel().getColor().a = 0.4f;
        button.getLabel().resizeToFit();
        button.relayout();
        button.getLabel().moveBy(0.0f, 25.0f);
        button.getIcon().moveBy(-20.0f, 0.0f);
        // Strike-through line over the full price
        final Image lockOverlay = new Image(TextureCache.getInstance().getWhiteTexture());
        lockOverlay.setColor(Color.WHITE);
        lockOverlay.setSize(40.0f, 3.0f);
        lockOverlay.setOrigin(1);
        lockOverlay.setRotation(-30.0f);
        button.addActor(lockOverlay);
        SpriteHelper.copyPositionFromIndexOffset(lockOverlay, button.getLabel(), 1, 0.0f, -1.0f);
        final FixLabel countLabel = LabelFactory.createInfoLabelColored("x" + (int)(baseReviveCost * 0.6f), 0.7f, GameUtils.rgb(255, 241, 10));
        countLabel.setBorder(2.0f, GameUtils.rgb(215, 51, 13));
        button.addActor(countLabel);
        SpriteHelper.copyVertexPositionOffset(countLabel, button.getLabel(), 2, 4, 0.0f, 5.0f);
        // Shows the coupon's time left when built. updateButtonState updates it on each tap.
        final FixLabel timeLabel = LabelFactory.createInfoLabel(GameUtils.formatDurationShort(coupon.getRemainingMillis()), 0.5f);
        SpriteWrapper.placeAtIndexVertexOffset(button, timeLabel, 4, 2, 0.0f, -5.0f);
        button.clickListener = b -> updateButtonState(timeLabel, couponIcon, countLabel, lockOverlay, button);
    }
    public void showOn(final Actor anchor, final int targetSlot, final int launchSlot, final float angleOffset, final float distOffset) {
        // Only the first call places the popup. Nothing in this class clears the flag, so later
        // calls do nothing.
        if (this.reviveRequested) {
            return;
        }
        this.reviveRequested = true;
        SpriteWrapper.placeAtIndexVertexOffset(this, anchor, targetSlot, launchSlot, angleOffset, distOffset);
    }
}
