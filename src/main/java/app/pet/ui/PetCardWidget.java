/*
 * Card for one pet with three visual states that refreshState chooses from PetManager: locked (ad
 * trial tag and debris progress), owned (Choose button) and selected (selection frame).
 * buildLayout creates every child once and names it, and the state methods only toggle visibility
 * through findActor, so those names must stay in step. Tapping the avatar opens PetDetailDialog,
 * which offers a free ad trial and, depending on the unlock type, a coin or priced purchase. Every
 * path that changes ownership or selection calls onSelected, and an active trial also schedules
 * onSelected for when its remaining time runs out.
 */
package app.pet.ui;

import com.badlogic.gdx.pets.data.PetData;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import actor.AnimActor;
import game.core.ResourceLoader;
import app.model3.VoidCallback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.item.ShopItem;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.pet.PetManager;
import pet.PetSystem;
import ui.pet.PetPanelFactory;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.shop.ClockInCard;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.ui.ScaledFrame;
import app.ui.LabeledBar;
import app.ui.ProgressBar;

public class PetCardWidget extends Group {
    /**
     * buildLayout switches this helper's target to the click area and then back to this widget, so
     * the order of the placements made through it matters.
     */
    private final SpriteWrapper petAvatar = new SpriteWrapper(this);
    private final PetManager petManager = PetManager.getInstance();
    private final PetData petData;
    /**
     * Invoked whenever this card changes the pet's ownership or selection, and again when an
     * active trial's delay elapses.
     */
    private final VoidCallback onSelected;

    /**
     * refreshState must run after buildLayout, because it looks up children by name and calls
     * setVisible on them without null checks.
     */
    public PetCardWidget(PetData petData, VoidCallback onSelected) {
        this.petData = petData;
        this.onSelected = onSelected;
        buildLayout();
        refreshState();
    }
    /**
     * Grants the pet through the free path: the free use is recorded before ownership, then the
     * owner is notified. Used after an ad completes, from either the card's tag or the detail
     * dialog.
     */
    private void activatePet() {
        petManager.markFreeUsed(this.petData.getId());
        petManager.markOwned(this.petData.getId());
        onSelected.invoke();
    }
    /**
     * Builds two named pieces: the trial timer table, hidden until a trial is active, and the ad
     * tag that starts a free-trial video. The timer label keeps its "00:00" placeholder until
     * refreshProgress installs its updater.
     */
    private void addAdsTag(Group root) {
        Table timerTable = new Table();
        timerTable.setName("tableTime");
        Actor timerIcon = IconFactory.createTimeIcon(40);
        FixLabel timeText = LabelFactory.createInfoLabel("00:00", 0.5f);
        timeText.setName("remainTime");
        timeText.setBorder(1f, Color.BLACK);
        timerTable.add(timerIcon).size(timerIcon.getWidth(), timerIcon.getHeight()).padRight(10);
        timerTable.add(timeText);
        timerTable.pack();
        SpriteWrapper.placeAtIndexOffset(root, timerTable, 4, 0, 50);
        FixLabel adText = LabelFactory.createInfoLabelOutlinedColored("10m", 0.38f, 0, Color.GREEN);
        adText.setBorder(1f, GameUtils.rgb(23, 122, 178));
        LabeledBar adTag = new LabeledBar(SpriteFactory.createSprite("images/ui/pets/pet-ad-shiyong.png"), adText);
        adTag.setName("adsTag");
        adTag.getLabel().moveBy(0, -10);
        adTag.clickListener = (this::onPetClicked);
        // Placed through petAvatar, which buildLayout has already pointed back at this widget with
        // setTarget(this).
        petAvatar.placeAtIndexOffset(adTag, 18, 5, 5);
    }
    private void addChooseTag() {
        LabeledBar chooseBtn = ButtonFactory.createOutlinedButton("Choose", 145, 60, 0.5f, 2);
        chooseBtn.setName("choose");
        chooseBtn.clickListener = (this::onChooseClicked);
        petAvatar.placeAtIndexVertexOffset(chooseBtn, 4, 1, 0, 20);
    }
    /**
     * Order matters: the background size, the selector and the animation are placed while
     * petAvatar targets clickArea. After the switch to this widget, the size is taken from
     * clickArea; the progress and ad pieces then go into clickArea directly, and the Choose button
     * goes in through petAvatar.
     */
    private void buildLayout() {
        Group clickArea = UiUtils.createNonTouchableGroup();

        petAvatar.setTarget(clickArea);
        // A tap anywhere in the click area opens the detail dialog.
        clickArea.addListener(new PressStateListener((this::onPetTapped)));
        Actor avatarBg = SpriteFactory.createSprite("images/ui/pets/pet-petdi.png");

        petAvatar.setSizeFrom(avatarBg);
        Actor selector = SpriteFactory.createSprite("images/ui/pets/pet-petxuanzhong.png");
        selector.setName("select");
        petAvatar.placeAtOffset(selector, 0, -4.5f);
        AnimActor petAnimation = PetPanelFactory.createPetAnimation(petData.getId(), 160);
        petAnimation.setName("animation");
        // Index 1 loops here; onChooseClicked plays index 0 once and then comes back to this
        // looping index.
        petAnimation.setAnimationIndex(1, true);
        petAvatar.placeAtOffset(petAnimation, 0, 30);
        petAvatar.setTarget(this);
        petAvatar.setSizeFrom(clickArea);
        addProgressBar(clickArea);
        addAdsTag(clickArea);
        addChooseTag();
    }
    private void onPetClicked(Actor event) {
        AdManager.showVideo("freePet" + petData.getId(), this::activatePet);
    }

    private static void playSelectAnimation(AnimActor animation) {
        animation.setAnimationIndex(1, true);
    }

    /**
     * Marks ownership and notifies first, then plays animation 0 once and, after its duration,
     * returns to looping animation 1. clearActions drops any pending return from an earlier click,
     * so rapid clicks do not queue several switches.
     */
    private void onChooseClicked(Actor event) {
        petManager.markOwned(petData.getId());
        onSelected.invoke();
        AnimActor animation = (AnimActor) findActor("animation");
        if (animation != null) {
            animation.clearActions();
            animation.setAnimationIndex(0, false);
            animation.addAction(
                    Actions.delay(animation.getAnimationDuration(0), Actions.run(() -> playSelectAnimation(animation))));
        }
    }
    private void onPetTapped(Actor actor) {
        PopupView popupView = new PetDetailDialog();
        ViewStack.top().addActor(popupView);
        popupView.show();
    }
    /**
     * Runs every frame from the forever action in refreshProgress and formats the remaining trial
     * milliseconds.
     */
    private void updateTimeLabel(FixLabel label) {

        label.setText(GameUtils.formatDurationShort(petManager.getRemaining(petData.getId())));
    }
    /**
     * Locked card: only the ad tag and the debris progress bar show, and the trial timer is
     * hidden.
     */
    private void showLockedState() {
        findActor("select").setVisible(false);
        findActor("choose").setVisible(false);
        findActor("tableTime").setVisible(false);
        findActor("adsTag").setVisible(true);
        setProgressVisible(true);
    }
    /**
     * Selected pet: the selection frame shows with no button, and refreshProgress decides whether
     * the trial timer appears.
     */
    private void showChooseState() {
        findActor("select").setVisible(true);
        findActor("choose").setVisible(false);
        findActor("adsTag").setVisible(false);
        refreshProgress();
    }
    /**
     * Owned but not selected: the Choose button shows instead of the selection frame.
     */
    private void showOwnedState() {
        findActor("select").setVisible(false);
        findActor("choose").setVisible(true);
        findActor("adsTag").setVisible(false);
        refreshProgress();
    }
    /**
     * The bar is created for unowned pets and for owned pets with an active trial; an owned pet
     * without a trial gets none, so setProgressVisible must allow for its absence.
     */
    private void addProgressBar(Group root) {
        boolean isOwned = petManager.isOwned(petData.getId());
        if (isOwned && !petManager.isActive(petData.getId())) {
            return;
        }

        Actor progressBar = new DebrisProgressBar(petData);
        progressBar.setName("progress");
        SpriteWrapper.placeAtIndexOffset(root, progressBar, 4, 5, 25);
    }
    /**
     * The progress bar is hidden in both owned states; only the timer table depends on an active
     * trial.
     */
    private void refreshProgress() {
        boolean isActive = petManager.isActive(petData.getId());
        findActor("tableTime").setVisible(isActive);
        setProgressVisible(false);
        if (!isActive) return;
        // Whole seconds, truncated: 125400 ms remaining gives a 125 s delay, so the delay can fall
        // short of the remaining time by under a second.
        long remainTime = petManager.getRemaining(petData.getId()) / 1000L;
        FixLabel timeLabel = (FixLabel) findActor("remainTime");
        // Clearing first keeps repeated refreshes from stacking several updaters and expiry
        // callbacks on the same label.
        timeLabel.clearActions();
        timeLabel.addAction(Actions.forever(Actions.run(() -> updateTimeLabel(timeLabel))));
        // When the delay elapses, the owner is notified so it can re-evaluate the card.
        timeLabel.addAction(Actions.delay(remainTime, Actions.run(onSelected::invoke)));
    }
    /**
     * Does nothing when addProgressBar skipped the bar; otherwise the text and fill are resynced
     * without animation each time visibility is set.
     */
    void setProgressVisible(boolean visible) {
        DebrisProgressBar progress = (DebrisProgressBar) findActor("progress");
        if (progress == null) {
            return;
        }
        progress.setVisible(visible);
        progress.updateProgress(false);
    }
    /**
     * Public entry point that re-reads PetManager: owned and selected shows the selection frame,
     * owned only shows Choose, and anything not owned is locked.
     */
    public void refreshState() {
        int petId = petData.getId();
        if (petManager.isOwned(petId)) {
            if (petManager.isSelected(petId)) {
                showChooseState();

            } else {
                showOwnedState();
            }
        } else {
            showLockedState();
        }
    }

    /**
     * Popup built entirely in its constructor: a card titled with the pet's name, a larger
     * animation on a pedestal, and a panel with the skill caption, a scrollable description and
     * the skill icon. Owned pets get no buttons and the panel moves down 10; otherwise a free-use
     * button always appears, plus a coin button for unlock type 2 or a priced button for type 3.
     */
    private class PetDetailDialog extends PopupView {
        PetDetailDialog() {

            ClockInCard card = new ClockInCard(585, 550, PetCardWidget.this.petData.getName(), this, true);
            SpriteWrapper.placeAt(this, card);
            Image pedestal = SpriteFactory.createSprite("images/ui/pets/pet-zhuangshi.png");
            SpriteWrapper.placeAtIndexOffset(card, pedestal, 2, 0, -45);
            AnimActor petAnimation = PetPanelFactory.createPetAnimation(PetCardWidget.this.petData.getId(), 250);
            card.addActor(petAnimation);
            petAnimation.setAnimationIndex(1, true);
            SpriteHelper.setSizeFrom(petAnimation, pedestal);
            Group detailTable = UiUtils.createNonTouchableGroup();
            SpriteWrapper.setSizeFrom(detailTable, IconFactory.createBanner(495, 130));
            SpriteWrapper.placeAtOffset(card, detailTable, 0, -130);
            Actor skillIcon = new ScaledFrame(SpriteFactory.createSprite("images/ui/pets/pet-skilldi.png"),
                    LabelFactory.createInfoLabelOutlinedColored("Skill", 0.5f, 1, GameUtils.rgb(78, 38, 151)));
            SpriteWrapper.placeAtIndexVertex(detailTable, skillIcon, 2, 1);
            FixLabel descText = LabelFactory.createInfoLabelOutlinedColored(PetCardWidget.this.petData.getDescribe(), 0.5f, 1, GameUtils.rgb(78, 38, 151));
            // Align value 8 is left in libGDX, so wrapped lines start at the left edge of the
            // 350-wide label.
            descText.setAlignment(8);
            descText.setWidth(350);
            descText.setWrap(true);
            // The ScrollPane keeps the text inside a 350 by 80 area, so longer descriptions scroll
            // instead of growing the panel; overscroll is off on both axes.
            ScrollPane wrapLabel = new ScrollPane(descText);
            wrapLabel.setSize(350, 80);
            wrapLabel.setOverscroll(false, false);
            SpriteWrapper.placeAtOffset(detailTable, wrapLabel, 50, 0);
            Actor avatarIcon = PetPanelFactory.createSkillIcon(PetCardWidget.this.petData.getId());
            SpriteWrapper.placeAtIndexOffset(detailTable, avatarIcon, 8, 25, 0);
            if (PetCardWidget.this.petManager.isOwned(PetCardWidget.this.petData.getId())) {
                detailTable.moveBy(0, -10);
                return;
            }
            addFreeUseButton(card);
            if (PetCardWidget.this.petData.getUnlockType() == 2) {
                addCoinUnlockButton(card);
            }
            if (PetCardWidget.this.petData.getUnlockType() == 3) {
                addSparUnlockButton(card);
            }
        }

        private void addFreeUseButton(ClockInCard card) {
            LabeledBar freeUseBtn = ButtonFactory.createLabeledButton("Free Use", 230, 100, 0.6f, 3);
            freeUseBtn.getLabel().moveBy(0, 15);
            Actor freeIcon = IconFactory.createAddIcon(75, true);
            // Origin 1 is center in libGDX's Align, so the 45-degree rotation turns the icon about
            // its middle.
            freeIcon.setOrigin(1);
            freeIcon.setRotation(45);
            SpriteWrapper.placeAtIndexVertexOffset(freeUseBtn, freeIcon, 10, 1, 20, -20);
            FixLabel freeRefreshDesc = LabelFactory.createInfoLabelSized("In 10m", 0.5f, 3);
            SpriteWrapper.placeAtOffset(freeUseBtn, freeRefreshDesc, 0, -15);
            // The horizontal offset is 0 for unlock type 1 and -10 for any other type; buttons
            // from addBuyButton use +10.
            SpriteWrapper.placeAtIndexVertexOffset(card, freeUseBtn, 4, 16,
                    PetCardWidget.this.petData.getUnlockType() == 1 ? 0 : -10, 18);
            freeUseBtn.clickListener = (this::onFreeUseClicked);
        }

        private void addCoinUnlockButton(ClockInCard card) {
            LabeledBar buyBtn = ButtonFactory.createOutlinedButton(
                    "" + PetCardWidget.this.petData.getUnlockValue(), 230, 100, 0.65f, 3);
            Actor coinIcon = ShopItem.COIN.newIconScaled(35);
            buyBtn.setIcon(coinIcon);
            buyBtn.getLabel().moveBy(5, 15);
            coinIcon.moveBy(-5, 15);
            addBuyButton(card, buyBtn);
        }

        private void addSparUnlockButton(ClockInCard card) {
            LabeledBar buyBtn = ButtonFactory.createOutlinedButton(
                    "$" + PetCardWidget.this.petData.getUnlockValue() * 0.01F, 230, 100, 0.65f, 3);
            buyBtn.getLabel().moveBy(0, 15);
            addBuyButton(card, buyBtn);
        }

        /**
         * Ad completion grants the pet, then closes the dialog.
         */
        private void onFreeUseDone() {
            PetCardWidget.this.activatePet();
            hide();
        }

        private void onFreeUseClicked(Actor event) {
            AdManager.showVideo("freePet" + PetCardWidget.this.petData.getId(), this::onFreeUseDone);
        }

        /**
         * Hands the purchase to PetSystem by the pet's unlock type, then notifies the owner and
         * closes the dialog.
         */
        private void onBuyClicked(Actor event) {
            PetSystem.getInstance().unlockByType(PetCardWidget.this.petData);
            PetCardWidget.this.onSelected.invoke();
            hide();
        }

        /**
         * Shared by the coin and priced buttons: adds the "Get it now" caption below the label and
         * places the button at horizontal offset +10.
         */
        private void addBuyButton(ClockInCard card, LabeledBar buyBtn) {
            FixLabel freeRefreshDesc = LabelFactory.createGradientLabelCompact("Get it now", 0.5f, 3);
            SpriteWrapper.placeAtOffset(buyBtn, freeRefreshDesc, 0, -15);
            SpriteWrapper.placeAtIndexVertexOffset(card, buyBtn, 4, 8, 10, 18);
            buyBtn.clickListener = (this::onBuyClicked);
        }
    }
    /**
     * Shows collected debris against the pet's unlock target as text and a fill; it is static and
     * reads PetManager on its own.
     */
    private static class DebrisProgressBar extends Group {
        final PetManager petManager = PetManager.getInstance();
        final PetData petData;

        DebrisProgressBar(PetData petData) {
            this.petData = petData;
            SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/pets/pet-jindudi.png"));
            Actor progressFill = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/pets/pet-jindutiao.png"), ProgressBar.Orientation.Horizon);
            progressFill.setName("bar");
            SpriteWrapper.placeAt(this, progressFill);

            Actor debrisIcon = SpriteFactory.createSprite("images/ui/pets/pet-suipian.png");

            SpriteWrapper.placeAtIndexVertex(this, debrisIcon, 8, 1);
            FixLabel progressText = LabelFactory.createInfoLabel("0/0", 0.5f);
            progressText.setName("rate");
            progressText.setBorder(1f, GameUtils.rgb(47, 59, 46));
            SpriteWrapper.placeAt(this, progressText);
            // The first sync animates; later syncs from setProgressVisible do not.
            updateProgress(true);
        }

        /**
         * The fill is collected divided by target in float; for example, 3 of 10 gives "3/10" and
         * a fill of 0.3.
         */
        private void updateProgress(boolean animate) {
            int collected = petManager.getDebris(petData.getId());
            int target = petData.getUnlockDebris();
            ((FixLabel) findActor("rate")).setText(collected + "/" + target);
            ((ProgressBar) findActor("bar")).setValueWithSync((float) collected / target, animate);
        }
    }

}
