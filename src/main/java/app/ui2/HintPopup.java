/*
 * Blocking hint overlay, kept as one lazily created instance, that shows a spinning ring and a
 * logo over a 90% opaque background. showTip hides the close button, locks the popup and adds it
 * to the top view. While it is locked, every touch landing inside is absorbed by the popup itself
 * and back presses go to the purchase wait listener. hideTip unlocks and closes it.
 */
package app.ui2;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import ui2.CloseButton;
import game.core.PurchaseHelper;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.UiUtils.alignToCenter;
import static app.toolkit.UiUtils.createNonTouchableGroup;

public class HintPopup extends PopupView {

    private static HintPopup instance;

    /**
     * Set by showTip and cleared by hideTip; read by hit and onBackPressed.
     */
    boolean locked;

    //region views
    final Group tipBackground;
    final CloseButton closeButton;

    //endregion

    public HintPopup() {
        // Turns off the base class's close-on-back behavior.
        closeOnBack = false;
        background.getColor().a = 0.9f;

        // 背景
        tipBackground = createNonTouchableGroup();

        Actor bg = createImageFromPath("images/ui/pay/shop-tishidiban.png");
        tipBackground.addActor(bg);
        tipBackground.setSize(bg.getWidth(), bg.getHeight());

        Actor tipHuan = createImageFromPath("images/ui/pay/shop-tishihuan.png");
        tipBackground.addActor(tipHuan);
        alignToCenter(tipHuan, tipBackground);
        tipHuan.setOrigin(1);
        // Rotates -60 degrees every 0.2 s, which is 300 degrees per second clockwise, repeating
        // forever.
        tipHuan.addAction(forever(Actions.rotateBy(-60, 0.2f)));

        Actor logo = createImageFromPath("images/layers/logo.png");
        logo.setOrigin(1);
        logo.setScale(0.5f);
        tipBackground.addActor(logo);
        alignToCenter(logo, tipBackground);

        addActor(tipBackground);

        alignToCenter(tipBackground, this);

        closeButton = new CloseButton(this);
        addActor(closeButton);
        closeButton.setPosition(getWidth() - 40, getHeight() - 40, 18);
    }

    public static void hideTip() {
        if (instance == null) return;
        instance.clearActions();
        instance.unlock();
        instance.dismiss();
    }

    public static void showTip() {
        // Only the first call constructs the popup; later calls reuse the instance and clear any
        // leftover actions first.
        if (instance == null) instance = new HintPopup();
        instance.clearActions();
        instance.getCloseButton().setVisible(false);
        instance.lock();
        instance.show2();
    }

    @Override
    protected void handleBack() {
        super.handleBack();
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public void dismiss() {
        finishHide();
    }

    public void show2() {
        ViewStack.top().addActor(this);
        show();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // When locked, any hit on a child is redirected to the popup, so children such as the
        // close button receive no touches. A miss still returns null, so touches outside pass
        // through.
        Actor hitTest = super.hit(x, y, touchable);
        if (locked && hitTest != null) return this;
        else return hitTest;
    }

    @Override
    public boolean onBackPressed() {
        // While locked, back only triggers the purchase wait listener and returns false, skipping
        // the base handling.
        if (locked) {
            PurchaseHelper.getWaitListener().invoke();
            return false;
        }
        return super.onBackPressed();
    }
}
