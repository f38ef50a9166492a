/*
 * Builds the pet tile of the entrance menu and plays its one-time introduction effect.
 * enterWithTransition waits 0.4 s, then playPetEffect dims the icon, blocks touches, suspends the
 * panel holder, flies a new copy of the tile to the middle of the effect layer and back, and
 * points a bouncing arrow at it. Tapping that copy runs finishClose, which opens the pet list
 * dialog, restores touches and the holder, and removes the layer. The finish callback runs when
 * that dialog hides. refresh swaps the label between the level requirement and the name, and
 * allows touches on the background only when SparShop has a free claim.
 */
package app.pet;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.services.GuideSetService;

import com.badlogic.gdx.math.Vector2;

import app.ui.Refreshable;

import app.toolkit.UiUtils;
import app.toolkit.ImageFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.menu.EntranceScene;
import app.menu.ActionScene;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import callback.Callback;

import ui.LabelFactory;

import app.sprite.SpriteHelper;

import com.badlogic.gdx.graphics.Color;

import app.event2.Listeners;

import app.ui.popup.PopupView;

import pet.SparShop;

/**
 * 入场菜单：宠物养成
 */
public class PetMenuItem extends EntranceScene implements Refreshable {

    /**
     * Computed once when the class loads; the same number is the level shown on the locked label
     * and the value getLevelId returns.
     */
    public static final int MENU_ID = GuideSetService.getModuleLevel(102);

    public PetMenuItem() {
        super("Pets");
        Actor icon = ImageFactory.createImageFromPath("images/ui/menu/icon-pet.png");
        this.addPulsingChild(icon);
        icon.moveBy(0, 30);
        createContent();
        // The shift is applied after createContent, so it moves the background that construction
        // built.
        this.background.moveBy(-10, 0);
    }

    private void playPetEffect(Image icon, Group parent, Callback finishCallback) {
        icon.addAction(Actions.alpha(0.6f, 0.2f));
        this.setTouchable(Touchable.disabled);
        // Suspension lasts until finishClose sets it back to false, so the two calls must stay
        // paired or the holder stays suspended.
        this.progress.findPanelHolder(this.getClass()).setSuspended(true);

        // The tile's origin is converted into the coordinates of progress, and the copy starts
        // there so it appears on top of this tile.
        Vector2 targetPos = this.localToActorCoordinates(this.progress, new Vector2(0, 0));
        // getRelatedScene builds a new PetMenuItem, so the actor that flies is a separate copy and
        // this tile stays in place.
        ActionScene star = getRelatedScene();
        parent.addActor(star);
        star.setPosition(targetPos.x, targetPos.y);
        Actor aura = ImageFactory.createImageFromPath("images/ui/common/bx-guangquan.png");
        star.addActor(aura);
        aura.setZIndex(0);
        UiUtils.alignToCenter(aura, star);
        aura.addAction(Actions.forever(Actions.rotateBy(360, 0.4f)));
        // The spin runs forever, but this sequence removes the aura after 0.5 s plus a 0.2 s fade,
        // which also ends the spin.
        aura.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.2f), Actions.removeActor()));
        // The copy reaches the layer's centre in 0.2 s, holds for 0.5 s and returns in 0.2 s; the
        // arrow appears only after those 0.9 s.
        star.addAction(Actions.sequence(Actions.moveToAligned(parent.getWidth() / 2, parent.getHeight() / 2, 1, 0.2f), Actions.delay(0.5f), Actions.moveTo(targetPos.x, targetPos.y, 0.2f), Actions.run(() -> addArrowHint2(parent, star))));
        // Listeners tagged click are dropped from the copy so its own click handling does not run
        // next to the close listener added below.
        star.clickEvent.removeByTag("click");
        PetMenuItem self = this;
        star.clickEvent.addDefaultFlag(true, Listeners.ofRunnable(() -> self.finishClose(finishCallback, parent)));
    }

    private static void addArrowHint2(Group effectLayer, ActionScene startNode) {
        Actor arrow = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        arrow.setRotation(-90);
        effectLayer.addActor(arrow);
        UiUtils.setDisabled(arrow);
        // The arrow's bottom edge is centred 20 units above the copy's top edge, and it bounces 50
        // units up and down on a 0.5 s cycle.
        arrow.setPosition(startNode.getX(1), startNode.getY(2) + 20f, 4);
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 50, 0.25f), Actions.moveBy(0, -50, 0.25f))));
        // The copy is enabled only now, so it can be tapped only after it has returned to its
        // spot.
        UiUtils.setEnabled(startNode);
    }

    private void finishClose(Callback finishCallback, Group parent) {
        // getTransitionTarget creates and shows a new dialog, and hiding that dialog runs the
        // finish callback.
        this.getTransitionTarget().setHideCallback(popup -> runAndClose2(finishCallback, popup));
        this.setTouchable(Touchable.enabled);
        this.progress.findPanelHolder(this.getClass()).setSuspended(false);
        // Removing the effect layer also takes away the copy, the aura and the arrow, because all
        // of them were added to it.
        parent.remove();
    }

    // runs the callback once, then detaches the hook
    private static void runAndClose2(Callback task, PopupView popup) {
        task.invoke();
        popup.setHideCallback(null);
    }

    @Override
    protected PopupView getTransitionTarget() {
        // Each call adds a new dialog to progress and shows it at once.
        PetListDialog popup = new PetListDialog();
        this.progress.addActor(popup);
        popup.show();
        return popup;
    }

    @Override
    protected int getLevelId() {
        return MENU_ID;
    }

    @Override
    public void enterWithTransition(Group parent, Callback finishCallback) {
        // The first child of parent must be an Image, or this cast throws.
        Image icon = (Image) parent.getChild(0);
        parent.setTouchable(Touchable.enabled);
        PetMenuItem self = this;
        parent.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(() -> self.playPetEffect(icon, parent, finishCallback))));
    }

    @Override
    protected void buildContent() {
        Actor petBg = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-di.png");
        // The tile is 15 units smaller than its background image in each direction.
        this.setSize(petBg.getWidth() - 15, petBg.getHeight() - 15);
        this.layout2.placeAt(petBg);
    }

    @Override
    protected void buildLabel(String petLabel) {
        Image base = (Image) (this.iconBase = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-wenzidi.png"));
        this.layout2.placeAtIndex(base, 4);
        this.label = LabelFactory.createInfoLabelSized(petLabel, 75, 35);
        this.label.setFontColor(Color.valueOf("a23e11"));
        this.label.setAutoResizeFont(true);
        this.layout2.placeAt(this.label);
        // The label takes the position of the base image placed just above, so the text sits on
        // its backing.
        SpriteHelper.copyPositionFrom(this.label, this.iconBase);
    }

    @Override
    public EntranceScene getRelatedScene() {
        return new PetMenuItem();
    }

    @Override
    public void refresh() {
        if (isLocked()) {
            this.label.setText("Level " + MENU_ID);
        } else {
            this.label.setText("Pets");
        }
        // The shop is refreshed first so hasFreeClaim reads current data.
        SparShop.getInstance().refresh();
        this.background.setTouchable(SparShop.getInstance().hasFreeClaim() && !this.isLocked() ? Touchable.enabled : Touchable.disabled);
    }
}
