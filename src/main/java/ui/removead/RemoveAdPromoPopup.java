package ui.removead;

import com.badlogic.gdx.services.p_2;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui3.PressStateListener;

import image.ImageNode;

import scene.Container;
import scene.Widget;

import ui.LabelFactory;
import ui.SpriteFactory;

/**
 * Small "No Ads" button on the level win screen that opens the offer dialog.
 */
public class RemoveAdPromoPopup extends Container {

    public RemoveAdPromoPopup() {
        // Transform is off so the children draw without their own matrix.
        setTransform(false);
        Container bg = new Container();
        ImageNode green = SpriteFactory.createSprite("images/ui/menu/zhu-huodongdi.png");
        SpriteHelper.fitWidth(green, 100);
        SpriteWrapper.setSizeFrom(bg, green);
        SpriteWrapper.setSizeFrom(this, bg);
        // 广告标志
        ImageNode adSprite = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-icon.png");
        SpriteHelper.fitWidth(adSprite, 75);
        SpriteWrapper.placeAt(bg, adSprite);

        ImageNode backSprite = SpriteFactory.createSprite("images/ui/menu/zhu-huodongdi2.png");
        ScaledFrame label = new ScaledFrame(backSprite, LabelFactory.createInfoLabel("No Ads", 0.4f));
        SpriteWrapper.placeAtIndex(bg, label, 4);


        bg.addListener(new PressStateListener(clicked -> {
            openRemoveAdDialog(bg, clicked);
        }));
    }

    private static void showPurchaseToast(Widget clicked) {
        GameUtils.showBanner("Purchased!");
    }

    private static void resetAfterPurchase(Container bg, PopupView popup) {
        // The listeners are swapped only once p_2.d() is true after the dialog hides; otherwise
        // the button keeps opening the offer.
        if (p_2.d()) {
            // can not purchase again.
            bg.clearListeners();
            // display 'purchased' popup.
            bg.addListener(new PressStateListener((clicked)-> showPurchaseToast(clicked)));

        }
    }

    private static void openRemoveAdDialog(Container bg, Widget clicked) {
        new RemoveAdDialog().open().setHideCallback((popup1 -> {
            resetAfterPurchase(bg, popup1);
        }));
    }
}
