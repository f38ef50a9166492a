package app.pet.ui;

import com.badlogic.gdx.pets.data.PetData;

import app.action.Actions;
import app.anim.Animation;
import app.assets.FontFactory;
import app.callback.Action;
import app.gfx.TextureName;
import app.input.InputEvent;
import app.item.ShopItem;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.pet.PetManager;
import pet.PetSystem;
import app.petview.PetAnimations;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.scene.Container;
import app.scene.Widget;
import app.shop.ClockInCard;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import app.ui3.ClickListeners;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import app.view.Sprite;
import app.view.TableLayout;
import app.view.WrapLabel;
import app.widget.ImageNode;
import app.ui.LabeledBar;
import app.ui.ProgressBar;

/**
 * Card for one pet, switching between locked, owned and selected states by toggling named
 * children.
 */
public class PetCardWidget extends Container {
    private final SpriteWrapper petAvatar = new SpriteWrapper(this);
    private final PetManager petManager = PetManager.getInstance();
    private final PetData petData;
    private final Action onSelected;

    public PetCardWidget(PetData petData, Action onSelected) {
        this.petData = petData;
        this.onSelected = onSelected;
        buildLayout();
        refreshState();
    }
    /**
     * Marks the free use before ownership, then lets the parent refresh.
     */
    private void activatePet() {
        petManager.markFreeUsed(this.petData.getId());
        petManager.markOwned(this.petData.getId());
        onSelected.invoke();
    }
    private void addAdsTag(Container root) {
        TableLayout timerTable = new TableLayout();
        timerTable.setName("tableTime");
        Widget timerIcon = IconFactory.createTimeIcon(40);
        FixLabel timeText = LabelFactory.createInfoLabel("00:00", 0.5f);
        timeText.setName("remainTime");
        timeText.setRectColor(1f, TextureName.BLACK);
        timerTable.add(timerIcon).size(timerIcon.getWidth(), timerIcon.getHeight()).padRight(10);
        timerTable.add(timeText);
        timerTable.pack();
        // The timer table is hidden until refreshProgress finds the pet active.
        SpriteWrapper.placeAtIndexOffset(root, timerTable, 4, 0, 50);
        FixLabel adText = LabelFactory.createInfoLabelColored("10m", 0.38f, 0, TextureName.GREEN);
        adText.setRectColor(1f, GameUtils.rgb(23, 122, 178));
        LabeledBar adTag = new LabeledBar(SpriteFactory.createSprite("images/ui/pets/pet-ad-shiyong.png"), adText);
        adTag.setName("adsTag");
        adTag.getLabel().moveBy(0, -10);
        adTag.onClick = (this::onPetClicked);
        // Tapping this tag plays an ad and grants the pet through activatePet.
        petAvatar.alignAt(adTag, 18, 5, 5);
    }
    private void addChooseTag() {
        LabeledBar chooseBtn = ButtonFactory.createOutlinedButton("Choose", 145, 60, 0.5f, 2);
        chooseBtn.setName("choose");
        chooseBtn.onClick = (this::onChooseClicked);
        petAvatar.alignAtVertex(chooseBtn, 4, 1, 0, 20);
    }
    private void buildLayout() {
        // clickArea holds the background, selector and animation so that one tap listener covers
        // them all.
        Container clickArea = UiUtils.createNonTouchableGroup();

        petAvatar.setTarget(clickArea);
        clickArea.addListener(new PressStateListener((this::onPetTapped)));
        Widget avatarBg = SpriteFactory.createSprite("images/ui/pets/pet-petdi.png");

        petAvatar.place(avatarBg);
        Widget selector = SpriteFactory.createSprite("images/ui/pets/pet-petxuanzhong.png");
        selector.setName("select");
        petAvatar.placeOffset(selector, 0, -4.5f);
        Animation petAnimation = PetAnimations.createAnimation(petData.getId(), 160);
        petAnimation.setName("animation");
        petAnimation.setAnimation(1, true);
        petAvatar.placeOffset(petAnimation, 0, 30);
        // The target is switched back so that clickArea itself is placed in this card.
        petAvatar.setTarget(this);
        petAvatar.place(clickArea);
        // These must come after clickArea is built; later state code finds them by name.
        addProgressBar(clickArea);
        addAdsTag(clickArea);
        addChooseTag();
    }
    private void onPetClicked(InputEvent event) {
        AdManager.showVideo("freePet" + petData.getId(), this::activatePet);
    }

    private static void playSelectAnimation(Animation animation) {
        animation.setAnimation(1, true);
    }

    private void onChooseClicked(InputEvent event) {
        petManager.markOwned(petData.getId());
        onSelected.invoke();
        // Plays animation 0 once, then goes back to looping animation 1 after its duration.
        Animation animation = (Animation) findChild("animation");
        if (animation != null) {
            animation.clearActions();
            animation.setAnimation(0, false);
            animation.addAction(
                    Actions.delayThen(animation.getAnimationDuration(0), Actions.runnable(() -> playSelectAnimation(animation))));
        }
    }
    private void onPetTapped(Widget actor) {
        PopupView popupView = new PetDetailDialog();
        ViewStack.top().addChild(popupView);
        popupView.show();
    }
    private void updateTimeLabel(FixLabel label) {

        label.setText(GameUtils.formatDurationShort(petManager.getRemaining(petData.getId())));
    }
    /**
     * Shows the locked layout. findChild must find these names, otherwise a NullPointerException
     * is thrown; only "progress" may be missing.
     */
    private void showLockedState() {
        findChild("select").setVisible(false);
        findChild("choose").setVisible(false);
        findChild("tableTime").setVisible(false);
        findChild("adsTag").setVisible(true);
        setProgressVisible(true);
    }
    private void showChooseState() {
        findChild("select").setVisible(true);
        findChild("choose").setVisible(false);
        findChild("adsTag").setVisible(false);
        refreshProgress();
    }
    private void showOwnedState() {
        findChild("select").setVisible(false);
        findChild("choose").setVisible(true);
        findChild("adsTag").setVisible(false);
        refreshProgress();
    }
    /**
     * Skipped for pets that are owned but inactive, so setProgressVisible has to allow for a null
     * result.
     */
    private void addProgressBar(Container root) {
        boolean isOwned = petManager.isOwned(petData.getId());
        if (isOwned && !petManager.isActive(petData.getId())) {
            return;
        }

        Widget progressBar = new DebrisProgressBar(petData);
        progressBar.setName("progress");
        SpriteWrapper.placeAtIndexOffset(root, progressBar, 4, 5, 25);
    }
    /**
     * The progress bar is always hidden here; the timer is shown only while the pet is active.
     */
    private void refreshProgress() {
        boolean isActive = petManager.isActive(petData.getId());
        findChild("tableTime").setVisible(isActive);
        setProgressVisible(false);
        if (!isActive) return;
        // Converted from milliseconds to seconds for the delay, for example 600000 ms gives 600.
        long remainTime = petManager.getRemaining(petData.getId()) / 1000L;
        FixLabel timeLabel = (FixLabel) findChild("remainTime");
        timeLabel.clearActions();
        // clearActions first stops earlier timers from stacking and firing onSelected more than
        // once.
        timeLabel.addAction(ClickListeners.fromRunnable(() -> updateTimeLabel(timeLabel)));
        timeLabel.addAction(Actions.delayThen(remainTime, Actions.runnable(onSelected::invoke)));
    }
    void setProgressVisible(boolean visible) {
        DebrisProgressBar progress = (DebrisProgressBar) findChild("progress");
        if (progress == null) {
            return;
        }
        progress.setVisible(visible);
        progress.updateProgress(false);
    }
    /**
     * Selected beats owned, and a pet that is not owned is always shown as locked.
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
     * Detail popup; owned pets get no buttons, only a nudged description table.
     */
    private class PetDetailDialog extends PopupView {
        PetDetailDialog() {

            ClockInCard card = new ClockInCard(585, 550, PetCardWidget.this.petData.getName(), this, true);
            SpriteWrapper.placeAt(this, card);
            Sprite pedestal = SpriteFactory.createSprite("images/ui/pets/pet-zhuangshi.png");
            SpriteWrapper.placeAtIndexOffset(card, pedestal, 2, 0, -45);
            Animation petAnimation = PetAnimations.createAnimation(PetCardWidget.this.petData.getId(), 250);
            card.addChild(petAnimation);
            petAnimation.setAnimation(1, true);
            SpriteHelper.setSizeFrom(petAnimation, pedestal);
            Container detailTable = UiUtils.createNonTouchableGroup();
            SpriteWrapper.setSizeFrom(detailTable, IconFactory.createBanner(495, 130));
            SpriteWrapper.placeAtOffset(card, detailTable, 0, -130);
            Widget skillIcon = new ImageNode(SpriteFactory.createSprite("images/ui/pets/pet-skilldi.png"),
                    LabelFactory.createInfoLabelColored("Skill", 0.5f, 1, GameUtils.rgb(78, 38, 151)));
            SpriteWrapper.placeAtIndexVertex(detailTable, skillIcon, 2, 1);
            FixLabel descText = LabelFactory.createInfoLabelColored(PetCardWidget.this.petData.getDescribe(), 0.5f, 1, GameUtils.rgb(78, 38, 151));
            descText.setAlignment(8);
            descText.setWidth(350);
            descText.setWrap(true);
            WrapLabel wrapLabel = new WrapLabel(descText);
            wrapLabel.setSize(350, 80);
            wrapLabel.setFlag(false, false);
            SpriteWrapper.placeAtOffset(detailTable, wrapLabel, 50, 0);
            Widget avatarIcon = PetAnimations.createIcon(PetCardWidget.this.petData.getId());
            SpriteWrapper.placeAtIndexOffset(detailTable, avatarIcon, 8, 25, 0);
            if (PetCardWidget.this.petManager.isOwned(PetCardWidget.this.petData.getId())) {
                detailTable.moveBy(0, -10);
                return;
            }
            addFreeUseButton(card);
            // Unlock type 2 adds a coin price and type 3 a cash price; the free-use button is
            // always added.
            if (PetCardWidget.this.petData.getUnlockType() == 2) {
                addCoinUnlockButton(card);
            }
            if (PetCardWidget.this.petData.getUnlockType() == 3) {
                addSparUnlockButton(card);
            }
        }

        private void addFreeUseButton(ClockInCard card) {
            LabeledBar freeUseBtn = ButtonFactory.createButton("Free Use", 230, 100, 0.6f, 3);
            freeUseBtn.getLabel().moveBy(0, 15);
            Widget freeIcon = IconFactory.createAdIcon(75, true);
            freeIcon.setOrigin(1);
            freeIcon.setRotation(45);
            SpriteWrapper.placeAtIndexVertexOffset(freeUseBtn, freeIcon, 10, 1, 20, -20);
            FixLabel freeRefreshDesc = LabelFactory.createInfoLabelSized("In 10m", 0.5f, 3);
            SpriteWrapper.placeAtOffset(freeUseBtn, freeRefreshDesc, 0, -15);
            SpriteWrapper.placeAtIndexVertexOffset(card, freeUseBtn, 4, 16,
                    PetCardWidget.this.petData.getUnlockType() == 1 ? 0 : -10, 18);
            freeUseBtn.onClick = (this::onFreeUseClicked);
        }

        private void addCoinUnlockButton(ClockInCard card) {
            LabeledBar buyBtn = ButtonFactory.createOutlinedButton(
                    "" + PetCardWidget.this.petData.getUnlockValue(), 230, 100, 0.65f, 3);
            Widget coinIcon = ShopItem.COIN.newIconScaled(35);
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

        private void onFreeUseDone() {
            PetCardWidget.this.activatePet();
            hide();
        }

        private void onFreeUseClicked(InputEvent event) {
            AdManager.showVideo("freePet" + PetCardWidget.this.petData.getId(), this::onFreeUseDone);
        }

        private void onBuyClicked(InputEvent event) {
            PetSystem.getInstance().unlockByType(PetCardWidget.this.petData);
            PetCardWidget.this.onSelected.invoke();
            hide();
        }

        private void addBuyButton(ClockInCard card, LabeledBar buyBtn) {
            FixLabel freeRefreshDesc = LabelFactory.createOutlinedLabel("Get it now", 0.5f, 3);
            SpriteWrapper.placeAtOffset(buyBtn, freeRefreshDesc, 0, -15);
            SpriteWrapper.placeAtIndexVertexOffset(card, buyBtn, 4, 8, 10, 18);
            buyBtn.onClick = (this::onBuyClicked);
        }
    }
    /**
     * Shows how many collected shards there are against the unlock amount.
     */
    private static class DebrisProgressBar extends Container {
        final PetManager petManager = PetManager.getInstance();
        final PetData petData;

        DebrisProgressBar(PetData petData) {
            this.petData = petData;
            SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/pets/pet-jindudi.png"));
            Widget progressFill = new ProgressBar(FontFactory.createBar("images/ui/pets/pet-jindutiao.png"), ProgressBar.Orientation.Horizon);
            progressFill.setName("bar");
            SpriteWrapper.placeAt(this, progressFill);

            Widget debrisIcon = SpriteFactory.createSprite("images/ui/pets/pet-suipian.png");

            SpriteWrapper.placeAtIndexVertex(this, debrisIcon, 8, 1);
            FixLabel progressText = LabelFactory.createInfoLabel("0/0", 0.5f);
            progressText.setName("rate");
            progressText.setRectColor(1f, GameUtils.rgb(47, 59, 46));
            SpriteWrapper.placeAt(this, progressText);
            updateProgress(true);
        }

        private void updateProgress(boolean animate) {
            int collected = petManager.getDebris(petData.getId());
            int target = petData.getUnlockDebris();
            ((FixLabel) findChild("rate")).setText(collected + "/" + target);
            ((ProgressBar) findChild("bar")).setValueWithSync((float) collected / target, animate);
        }
    }

}
