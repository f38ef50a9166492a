package app.pet.ui;

import app.callback.Action;
import app.input.InputEvent;
import app.item.ShopItem;
import app.sprite.SpriteWrapper;
import app.pet.PetBoxManager;
import app.pet.PetManager;
import app.ui.popup.PopupView;
import app.reward.PetRewardPopup;
import app.scene.Container;
import app.scene.Widget;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.SpriteFactory;
import app.ui3.ClickListeners;
import app.view.Sprite;
import app.ui.LabeledBar;

/**
 * Shows one pet box and a single claim button whose kind depends on the mode and the free-box
 * state.
 */
public class PetBoxScreen extends Container {
    PetBoxManager.Mode mode;
    private final Action onClaimed;
    PetBoxManager boxManager;

    /**
     * The image sets the size first, so the buttons placed afterwards are positioned against that
     * size.
     */
    public PetBoxScreen(PetBoxManager.Mode mode, Action onClaimed) {
        this.mode = mode;
        this.onClaimed = onClaimed;
        this.boxManager = PetBoxManager.getInstance();
        addBoxImage();
        refreshButtons();
    }
    private void addPetBoxButton() {
        Widget add = IconFactory.createAdIcon(55, true);
        add.setRotation(30);
        LabeledBar claim = ButtonFactory.createOutlinedButton("Claim", 195, 75, 0.7F, 2);
        claim.setSpacing(20);
        claim.setIcon(add);
        claim.getLabel().moveBy(-10, 0);
        claim.getIcon().moveBy(-20, 0);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        // onClick plays the ad, while the added action swaps to the plain claim button once a free
        // box is available again.
        claim.onClick = event -> onClaimClicked(claim, event);
        claim.addAction(ClickListeners.fromRunnable(() -> tryClaimBox(claim)));
        // When boxes remain, the button is shown disabled straight away, with a countdown in place
        // of the icon.
        if (boxManager.isEmpty()) return;
        playBoxOpenEffect(claim);
    }
    private void addCoinBoxButton() {
        Sprite coin = ShopItem.COIN.newIconScaled(45);
        LabeledBar claim = ButtonFactory.createOutlinedButton("150", 195, 75, 0.7F, 2);
        claim.setSpacing(20);
        claim.setIcon(coin);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        claim.onClick = (this::buyCoinBox);
    }
    private void addClaimButton() {
        LabeledBar claim = ButtonFactory.createOutlinedButton("Claim", 195, 75, 0.7F, 2);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        claim.onClick = event -> claimBoxWithCoin(claim, event);
    }
    private void addBoxImage() {
        String image = (mode == PetBoxManager.Mode.COIN)
                ? "images/ui/common/box/xxbaoxiang-2.png"
                : "images/ui/common/box/xxbaoxiang-1.png";
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite(image));
    }
    /**
     * COIN mode always shows the price button, whatever the free-box state.
     */
    private void refreshButtons() {
        if (mode == PetBoxManager.Mode.COIN) {
            addCoinBoxButton();
            return;
        }
        if (boxManager.hasFreeBox()) {
            addClaimButton();
            return;
        }
        addPetBoxButton();
    }
    private void onFreeClaimed(PopupView popup) {
        showNextReward();
    }
    /**
     * t is taken at click time, before the ad, so the claim uses the moment of the request and not
     * the moment the ad ends.
     */
    private void claimPetBox(long t, LabeledBar claim) {
        PopupView popup = boxManager.claim(true, t);
        // A null popup means nothing was granted, so the button and callback stay as they were.
        if (popup == null) return;
        playBoxOpenEffect(claim);
        onClaimed.invoke();
        popup.setHideCallback(this::onFreeClaimed);
    }
    private void onClaimClicked(LabeledBar claim, InputEvent event) {
        long t = GameUtils.getCurrentTime();
        AdManager.showVideo("PetBox", () -> claimPetBox(t, claim));
    }
    private void tryClaimBox(LabeledBar claim) {
        if (!boxManager.hasFreeBox()) return;
        claim.remove();
        addClaimButton();
    }
    private void onCoinClaimed(PopupView popup) {
        showNextReward();
        onClaimed.invoke();
    }
    /**
     * This only queues the next popup; onClaimed runs when that popup is hidden.
     */
    private void buyCoinBox(InputEvent event) {
        PopupView popup = boxManager.getNextPopup();
        if (popup == null) return;
        popup.setHideCallback(this::onCoinClaimed);
    }
    private void onClaimFinished(PopupView popup) {
        showNextReward();
    }
    /**
     * After a free claim the ad-claim button replaces this one, so the next tap needs an ad.
     */
    private void claimBoxWithCoin(LabeledBar claim, InputEvent event) {
        PopupView popup = boxManager.claim(false, GameUtils.getCurrentTime());
        if (popup == null) return;
        claim.remove();
        addPetBoxButton();
        onClaimed.invoke();
        popup.setHideCallback(this::onClaimFinished);
    }
    /**
     * Shows the time left until the next day, for example 3h05m until midnight.
     */
    private static void resetBoxForNextUse(LabeledBar box) {
        box.getLabel().setText(GameUtils.formatDurationShort(GameUtils.millisUntilNextDay()));
    }
    private void onRewardDone(PopupView popup) {
        showNextReward();
    }
    /**
     * Order matters: the icon is removed before relayout so the label takes up its space.
     */
    private void playBoxOpenEffect(LabeledBar box) {
        box.getIcon().remove();
        box.relayout();
        box.getLabel().addAction(ClickListeners.fromRunnable(() -> resetBoxForNextUse(box)));
        UiUtils.setDisabled(box);
        box.setGrayed(true);
    }
    /**
     * Rewards are shown one at a time; each popup's hide callback calls this again until the
     * pending list is empty.
     */
    private void showNextReward() {
        PetManager manager = PetManager.getInstance();

        if (manager.getPending().isEmpty()) return;

        PopupView popup = PetRewardPopup.createFor(
                manager.findPet((Integer) manager.getPending().remove(0)));

      
        popup.setHideCallback(this::onRewardDone);
    }



}
