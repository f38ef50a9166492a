/*
 * Shows one pet box and a single action button whose kind depends on the box mode and on
 * PetBoxManager's state. The constructor sizes the group from the box sprite, then refreshButtons
 * picks a coin-price button, a free Claim button or an ad-gated Claim button, and later clicks
 * swap the ad button and the free button for each other. Each successful claim calls onClaimed,
 * and once its popup hides it starts showNextReward, which walks PetManager's pending list one
 * dialog at a time.
 */
package app.pet.ui;

import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.item.ShopItem;
import app.sprite.SpriteWrapper;
import app.pet.PetBoxManager;
import app.pet.PetManager;
import app.ui.popup.PopupView;
import app.pet.UnlockDialog;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.LabeledBar;

public class PetBoxScreen extends Group {
    PetBoxManager.Mode mode;
    private final VoidCallback onClaimed;
    PetBoxManager boxManager;

    /**
     * boxManager is set before refreshButtons runs, because refreshButtons queries it to choose
     * the button.
     */
    public PetBoxScreen(PetBoxManager.Mode mode, VoidCallback onClaimed) {
        this.mode = mode;
        this.onClaimed = onClaimed;
        this.boxManager = PetBoxManager.getInstance();
        addBoxImage();
        refreshButtons();
    }
    /**
     * Ad-gated button: a click records the time and plays a video before any claim is attempted.
     */
    private void addPetBoxButton() {
        Actor add = IconFactory.createAddIcon(55, true);
        add.setRotation(30);
        LabeledBar claim = ButtonFactory.createOutlinedButton("Claim", 195, 75, 0.7F, 2);
        claim.setIconGap(20);
        claim.setIcon(add);
        claim.getLabel().moveBy(-10, 0);
        claim.getIcon().moveBy(-20, 0);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        claim.clickListener = event -> onClaimClicked(claim, event);
        // Polls every frame; once a free box exists, this button is removed and the free Claim
        // button takes its place, even if this one was disabled.
        claim.addAction(Actions.forever(Actions.run(() -> tryClaimBox(claim))));
        // With a non-empty manager, the button starts disabled and grayed and shows the countdown
        // to the next day.
        if (boxManager.isEmpty()) return;
        playBoxOpenEffect(claim);
    }
    private void addCoinBoxButton() {
        Image coin = ShopItem.COIN.newIconScaled(45);
        LabeledBar claim = ButtonFactory.createOutlinedButton("150", 195, 75, 0.7F, 2);
        claim.setIconGap(20);
        claim.setIcon(coin);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        claim.clickListener = (this::buyCoinBox);
    }
    private void addClaimButton() {
        LabeledBar claim = ButtonFactory.createOutlinedButton("Claim", 195, 75, 0.7F, 2);
        SpriteWrapper.placeAtIndexVertexOffset(this, claim, 4, 1, 0, 10);
        claim.clickListener = event -> claimBoxWithCoin(claim, event);
    }
    private void addBoxImage() {
        String image = (mode == PetBoxManager.Mode.COIN)
                ? "images/ui/common/box/xxbaoxiang-2.png"
                : "images/ui/common/box/xxbaoxiang-1.png";
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite(image));
    }
    /**
     * COIN mode always gets the priced button; otherwise a free box takes priority over the
     * ad-gated one.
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
     * Runs after the ad finishes, with t being the time captured at the click. A null popup stops
     * here and leaves the button active; on success the button is turned into the countdown look
     * before onClaimed fires.
     */
    private void claimPetBox(long t, LabeledBar claim) {
        PopupView popup = boxManager.claim(true, t);
        if (popup == null) return;
        playBoxOpenEffect(claim);
        onClaimed.invoke();
        popup.setHideCallback(this::onFreeClaimed);
    }
    private void onClaimClicked(LabeledBar claim, Actor event) {
        // The time is taken at the click rather than when the video ends, so the claim carries the
        // moment the user asked.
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
     * Only shows the manager's next popup; onClaimed is deferred until that popup hides.
     */
    private void buyCoinBox(Actor event) {
        PopupView popup = boxManager.getNextPopup();
        if (popup == null) return;
        popup.setHideCallback(this::onCoinClaimed);
    }
    private void onClaimFinished(PopupView popup) {
        showNextReward();
    }
    /**
     * Claims with claim(false, now); on success the free button gives way to the ad-gated button,
     * which starts disabled unless the manager is empty.
     */
    private void claimBoxWithCoin(LabeledBar claim, Actor event) {
        PopupView popup = boxManager.claim(false, GameUtils.getCurrentTime());
        if (popup == null) return;
        claim.remove();
        addPetBoxButton();
        onClaimed.invoke();
        popup.setHideCallback(this::onClaimFinished);
    }
    /**
     * Called every frame from the forever action set up in playBoxOpenEffect, so the label keeps
     * counting down to the next day.
     */
    private static void resetBoxForNextUse(LabeledBar box) {
        box.getLabel().setText(GameUtils.formatDurationShort(GameUtils.millisUntilNextDay()));
    }
    private void onRewardDone(PopupView popup) {
        showNextReward();
    }
    /**
     * Turns the button into an inactive timer: the icon is dropped and the bar is laid out again
     * without it, then the label text is overwritten every frame with the time left until the next
     * day.
     */
    private void playBoxOpenEffect(LabeledBar box) {
        box.getIcon().remove();
        box.relayout();
        box.getLabel().addAction(Actions.forever(Actions.run(() -> resetBoxForNextUse(box))));
        UiUtils.setDisabled(box);
        box.setGrayed(true);
    }
    /**
     * Shows the first pending pet id as an UnlockDialog and removes it from the list; the hide
     * callback re-enters this method, so pending rewards appear one after another until the list
     * is empty.
     */
    private void showNextReward() {
        PetManager manager = PetManager.getInstance();

        if (manager.getPending().isEmpty()) return;

        PopupView popup = UnlockDialog.create(
                manager.getPet((Integer) manager.getPending().remove(0)));

      
        popup.setHideCallback(this::onRewardDone);
    }



}
