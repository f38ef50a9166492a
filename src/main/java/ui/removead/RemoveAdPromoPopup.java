/*
 * Builds the small "No Ads" button that RemoveAdManager adds to the win screen: a background
 * scaled to width 100, the ad icon at width 75, and a framed label. Each tap opens a new
 * RemoveAdDialog. When that dialog hides, resetAfterPurchase may replace the tap handler with one
 * that only shows a "Purchased!" banner.
 */
package ui.removead;

import com.badlogic.gdx.services.PlayerInfo;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui3.PressStateListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.LabelFactory;
import ui.SpriteFactory;

public class RemoveAdPromoPopup extends Group {

    public RemoveAdPromoPopup() {
        // With transform off, the group draws its children without applying its own transform, so
        // any scale or rotation set on it is not drawn.
        setTransform(false);
        Group bg = new Group();
        Image green = SpriteFactory.createSprite("images/ui/menu/zhu-huodongdi.png");
        SpriteHelper.fitWidth(green, 100);
        SpriteWrapper.setSizeFrom(bg, green);
        SpriteWrapper.setSizeFrom(this, bg);
        // 广告标志
        Image adSprite = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-icon.png");
        SpriteHelper.fitWidth(adSprite, 75);
        SpriteWrapper.placeAt(bg, adSprite);

        Image backSprite = SpriteFactory.createSprite("images/ui/menu/zhu-huodongdi2.png");
        ScaledFrame label = new ScaledFrame(backSprite, LabelFactory.createInfoLabel("No Ads", 0.4f));
        SpriteWrapper.placeAtIndex(bg, label, 4);


        bg.addListener(new PressStateListener(clicked -> {
            openRemoveAdDialog(bg, clicked);
        }));
    }

    private static void showPurchaseToast(Actor clicked) {
        GameUtils.showBanner("Purchased!");
    }

    private static void resetAfterPurchase(Group bg, PopupView popup) {
        // The listeners are swapped only once PlayerInfo.isLoggedIn() is true after the dialog hides; otherwise
        // the button keeps opening the offer.
        if (PlayerInfo.isLoggedIn()) {
            // can not purchase again.
            bg.clearListeners();
            // display 'purchased' popup.
            bg.addListener(new PressStateListener((clicked)-> showPurchaseToast(clicked)));

        }
    }

    private static void openRemoveAdDialog(Group bg, Actor clicked) {
        new RemoveAdDialog().open().setHideCallback((popup1 -> {
            resetAfterPurchase(bg, popup1);
        }));
    }
}
