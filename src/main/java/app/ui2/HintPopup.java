package app.ui2;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import buttons.CloseButton;
import game.core.PurchaseHelper;
import scene.Container;
import scene.Widget;

import static actions.Actions.forever;
import static actions.Actions.moveBy;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.UiUtils.alignToCenter;
import static app.toolkit.UiUtils.createNonTouchableGroup;

/**
 * Full-screen blocking hint, kept as a single lazily created instance. While locked it swallows
 * touches and the back key.
 */
public class HintPopup extends PopupView {

    private static HintPopup instance;

    boolean locked;

    //region views
    final Container tipBackground;
    final CloseButton closeButton;

    //endregion

    public HintPopup() {
        // Back does not close this popup by default. While locked, onBackPressed handles it
        // instead.
        closeOnBack = false;
        background.getStyle().alpha = 0.9f;

        // 背景
        tipBackground = createNonTouchableGroup();

        Widget bg = createImageFromPath("images/ui/pay/shop-tishidiban.png");
        tipBackground.addChild(bg);
        tipBackground.setSize(bg.getWidth(), bg.getHeight());

        Widget tipHuan = createImageFromPath("images/ui/pay/shop-tishihuan.png");
        tipBackground.addChild(tipHuan);
        alignToCenter(tipHuan, tipBackground);
        tipHuan.setAlignment(1);
        // This runs forever and is cleared only through clearActions on the popup, not on this
        // child.
        tipHuan.addAction(forever(moveBy(-60, 0.2f)));

        Widget logo = createImageFromPath("images/layers/logo.png");
        logo.setAlignment(1);
        logo.setScale(0.5f);
        tipBackground.addChild(logo);
        alignToCenter(logo, tipBackground);

        addChild(tipBackground);

        alignToCenter(tipBackground, this);

        closeButton = new CloseButton(this);
        addChild(closeButton);
        closeButton.setPositionAligned(getWidth() - 40, getHeight() - 40, 18);
    }

    public static void hideTip() {
        if (instance == null) return;
        instance.clearActions();
        instance.unlock();
        // The popup is finished immediately instead of using the animated hide.
        instance.dismiss();
    }

    public static void showTip() {
        // The close button is hidden and the popup locked before showing, so the user cannot leave
        // until hideTip runs.
        if (instance == null) instance = new HintPopup();
        instance.clearActions();
        instance.getCloseButton().setVisible(false);
        instance.lock();
        instance.show2();
    }

    @Override
    protected void handleBack() {
        hide();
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
        // The popup attaches itself to the current top view each time it is shown.
        ViewStack.top().addChild(this);
        show();
    }

    @Override
    public Widget hitTest(float x, float y, boolean touchable) {
        Widget hitTest = super.hitTest(x, y, touchable);
        // When locked, any hit inside the popup resolves to the popup itself, so its children,
        // including the close button, never receive touches.
        if (locked && hitTest != null) return this;
        else return hitTest;
    }

    @Override
    public boolean onBackPressed() {
        if (locked) {
            // Back while locked notifies the purchase wait listener and reports the event as not
            // consumed.
            PurchaseHelper.getWaitListener().call();
            return false;
        }
        return super.onBackPressed();
    }
}
