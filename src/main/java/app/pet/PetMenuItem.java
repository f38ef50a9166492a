package app.pet;

import com.badlogic.gdx.services.GuideSetService;

import math.Vec2;

import widgets.Refreshable;

import app.toolkit.UiUtils;
import app.toolkit.ImageFactory;

import scene.Widget;
import scene.Container;

import actions.ActionFactory;

import app.menu.EntranceScene;
import app.menu.ActionScene;

import view.ImageNode;

import task.Task;

import ui.LabelFactory;

import app.sprite.SpriteHelper;

import graphics.TextureName;

import input.ClickHandler;

import app.ui.popup.PopupView;

import pet.SparShop;

/**
 * 入场菜单：宠物养成
 */
public class PetMenuItem extends EntranceScene implements Refreshable {

    public static final int MENU_ID = GuideSetService.e(102);

    public PetMenuItem() {
        super("Pets");
        Widget icon = ImageFactory.createImageFromPath("images/ui/menu/icon-pet.png");
        this.addPulsingChild(icon);
        icon.translate(0, 30);
        createContent();
        this.background.translate(-10, 0);
    }

    /**
     * Dims the icon, blocks touch on this item, then shows a copy of the item that moves to the
     * parent's center and back, with a spinning aura that fades after 0.5 s.
     */
    private void playPetEffect(ImageNode icon, Container parent, Task finishCallback) {
        icon.addAction(ActionFactory.fadeTo(0.6f, 0.2f));
        this.setTouchable(false);
        this.progress.getOrCreate(this.getClass()).setEnabled(true);

        // Computed before the copy is added so it can return to the exact original spot.
        Vec2 targetPos = this.localToActor(this.progress, new Vec2(0, 0));
        ActionScene star = getRelatedScene();
        parent.addActor(star);
        star.setPosition(targetPos.x, targetPos.y);
        Widget aura = ImageFactory.createImageFromPath("images/ui/common/bx-guangquan.png");
        star.addActor(aura);
        aura.setZIndex(0);
        UiUtils.alignToCenter(aura, star);
        aura.addAction(ActionFactory.forever(ActionFactory.rotateBy(360, 0.4f)));
        aura.addAction(ActionFactory.sequence(ActionFactory.delay(0.5f), ActionFactory.fadeOut(0.2f), ActionFactory.removeSelf()));
        star.addAction(ActionFactory.sequence(ActionFactory.moveToAnchor(parent.getWidth() / 2, parent.getHeight() / 2, 1, 0.2f), ActionFactory.delay(0.5f), ActionFactory.moveTo(targetPos.x, targetPos.y, 0.2f), ActionFactory.run(() -> addArrowHint2(parent, star))));
        star.clickEvent.playSound("click");
        PetMenuItem self = this;
        // Tapping the returned copy ends the effect and opens the shop popup.
        star.clickEvent.setClickListener(true, ClickHandler.wrap(() -> self.finishClose(finishCallback, parent)));
    }

    /**
     * The arrow bobs 50 units up and down above the copy, and the copy is enabled only once it is
     * back in place.
     */
    private static void addArrowHint2(Container effectLayer, ActionScene startNode) {
        Widget arrow = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        arrow.setRotation(-90);
        effectLayer.addActor(arrow);
        UiUtils.setDisabled(arrow);
        arrow.setPosition(startNode.getX(1), startNode.getY(2) + 20f, 4);
        arrow.addAction(ActionFactory.forever(ActionFactory.sequence(ActionFactory.moveBy(0, 50, 0.25f), ActionFactory.moveBy(0, -50, 0.25f))));
        UiUtils.setEnabled(startNode);
    }

    /**
     * The hide hook is set before the overlay is removed, so closing the popup later runs the
     * callback.
     */
    private void finishClose(Task finishCallback, Container parent) {
        this.getTransitionTarget().setHideCallback(popup -> runAndClose2(finishCallback, popup));
        this.setTouchable(true);
        this.progress.getOrCreate(this.getClass()).setEnabled(false);
        parent.remove();
    }

    // runs the callback once, then detaches the hook
    private static void runAndClose2(Task task, PopupView popup) {
        task.invoke();
        popup.setHideCallback(null);
    }

    /**
     * Each call builds and shows a new popup on the progress layer.
     */
    @Override
    protected PopupView getTransitionTarget() {
        PetShopPopup popup = new PetShopPopup();
        this.progress.addActor(popup);
        popup.onShown();
        return popup;
    }

    @Override
    protected int getLevelId() {
        return MENU_ID;
    }

    /**
     * The 0.4 s delay lets the entrance settle before the effect begins.
     */
    @Override
    public void enterWithTransition(Container parent, Task finishCallback) {
        ImageNode icon = (ImageNode) parent.getChild(0);
        parent.setTouchable(true);
        PetMenuItem self = this;
        parent.addAction(ActionFactory.sequence(ActionFactory.delay(0.4f), ActionFactory.run(() -> self.playPetEffect(icon, parent, finishCallback))));
    }

    @Override
    protected void buildContent() {
        Widget petBg = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-di.png");
        // Made 15 units smaller than the background image in each direction.
        this.setSize(petBg.getWidth() - 15, petBg.getHeight() - 15);
        this.layout2.add(petBg);
    }

    @Override
    protected void buildLabel(String petLabel) {
        ImageNode base = (ImageNode) (this.iconBase = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-wenzidi.png"));
        this.layout2.addAligned(base, 4);
        this.label = LabelFactory.createInfoLabelSized(petLabel, 75, 35);
        this.label.setFontColor(TextureName.parse("a23e11"));
        this.label.setAutoResizeFont(true);
        this.layout2.add(this.label);
        SpriteHelper.copyPositionFrom(this.label, this.iconBase);
    }

    @Override
    public EntranceScene getRelatedScene() {
        return new PetMenuItem();
    }

    /**
     * The background takes taps only when the shop can show its box and the pet is still locked;
     * the shop is refreshed first so this check is current.
     */
    @Override
    public void updateLabel() {
        if (isPetUnlocked()) {
            this.label.setText("Level " + MENU_ID);
        } else {
            this.label.setText("Pets");
        }
        SparShop.getInstance().refresh();
        this.background.setTouchable(SparShop.getInstance().canShowBox() && !this.isPetUnlocked());
    }
}
