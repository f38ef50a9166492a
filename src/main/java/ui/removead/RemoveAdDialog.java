/*
 * Builds the remove-ads offer popup: a root holding a close button, a title, a description, an
 * image strip with the ad icon, a plus sign and the reward coin count, and a buy button showing
 * the product price. Pressing buy starts the purchase through RemoveAdManager and passes
 * onBackPressed as the success callback. So the dialog closes only after the reward popup shown
 * after payment is hidden.
 */
package ui.removead;

import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.toolkit.StringUtils;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;

import ui2.CloseButton;
import app.ui.LabeledBar;
import ui2.ScalableButton;

import game2.ShopProduct;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.ButtonFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

public class RemoveAdDialog extends PopupView {
    /**
     * Reading the singleton can create RemoveAdManager, which registers its level-result and
     * win-screen listeners.
     */
    RemoveAdManager manager = RemoveAdManager.getInstance();

    public RemoveAdDialog() {

        Group root = UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(root, SpriteFactory.createSprite("images/ui/gifts/removeAdGift/noad-bg.png"));

        SpriteWrapper.placeAt(this, root);
        // 关闭按钮
        CloseButton closeBtn = new CloseButton(this);
        SpriteWrapper.placeAtIndexOffset(root, closeBtn, 18, -30, -30);

        // 标题
        FixLabel titleText = LabelFactory.createInfoLabelColored("Remove Ads Offer", 0.8f, GameUtils.rgb(182, 76, 8));
        SpriteWrapper.placeAtIndexVertexOffset(root, titleText, 2, 1, 0, -43);

        FixLabel describeText = LabelFactory.createInfoLabelColored("Remove intrusive ads\nand get extra coins!", 0.6f, GameUtils.rgb(0xff, 0xeb, 0xdf));
        SpriteWrapper.placeAtOffset(root, describeText, 0, 70);

        // A 320 by 125 group that lays out the ad icon, the plus sign and the coin frame together.
        Group imageArea = UiUtils.createNonTouchableGroup();
        imageArea.setSize(320, 125);
        SpriteWrapper.placeAtOffset(root, imageArea, 70, -60);

        Image adImage = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-icon.png");
        SpriteWrapper.placeAtIndex(imageArea, adImage, 8);
        Image adRed = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/noad-jiahao.png");
        SpriteWrapper.placeAtOffset(imageArea, adRed, -10, 0);


        Image coinBack = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-coinicon.png");
        // 奖励金币数
        ScaledFrame coinGroup = new ScaledFrame(coinBack, createCoinText());
        coinGroup.getFrame().moveBy(0, -40);// 调整位置

        SpriteWrapper.placeAtIndex(imageArea, coinGroup, 16);

        // 按钮

        LabeledBar buyBtn = ButtonFactory.createOutlinedButton(StringUtils.format("$ %.2f", ShopProduct.removeAd199.price * 0.01f), 310, 90, 0.8f, 2);
        buyBtn.clickListener = clicked -> onPurchaseClicked(clicked);
        SpriteWrapper.placeAtIndexVertexOffset(root, buyBtn, 4, 1, 0, 10);
    }

    private FixLabel createCoinText() {
        // The reward count from removeAdProduct becomes text by concatenation with an empty
        // string.
        FixLabel label = LabelFactory.createInfoLabelColored("" + RemoveAdManager.removeAdProduct.getCount(), 0.8f, GameUtils.rgb(255, 247, 40));
        label.setBorder(3, GameUtils.rgb(214, 121, 1));
        return label;
    }

    private void onPurchaseClicked(ScalableButton clicked) {
        // onBackPressed runs only when the reward popup from the purchase flow hides, and that
        // closes this dialog.
        manager.purchaseRemoveAd(this::onBackPressed);
    }

}
