/*
 * Shows a small result popup after a purchase attempt, with a title, a content area and a Continue
 * button. The constructor builds an empty content group, which the caller fills with
 * showPurchaseFailed or showConnectionLost. Each of these sets the title and adds an icon and a
 * message. Continue and back both go through onBackPressed, which runs the purchase wait listener
 * before the dialog closes.
 */
package app.ui2;

import app.shop.ClockInCard;

import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;

import app.ui3.FixLabel;

import game.core.PurchaseHelper;

import ui2.ScalableButton;
import ui2.GreenButton;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.LabelFactory;

public class PurchaseDialog extends PopupView {
    final ClockInCard panel;
    final Group contentGroup;

    public PurchaseDialog() {
        panel = new ClockInCard(490, 230, "Purchase", this);
        addActor(panel);
        // The card's gift decorations are hidden in this dialog.
        panel.leftGift.setVisible(false);
        panel.rightGift.setVisible(false);
        UiUtils.alignToCenter(panel, this);

        Actor contentBoarder = ImageFactory.createNinePatchImage(
                "images/ui/p1/task-renwudi.png", 480, 220, 46, 46, 46, 52
        );
        panel.addActor(contentBoarder);
        contentBoarder.setPosition(panel.getWidth() / 2, panel.getHeight() - 0, 2);

        contentGroup = UiUtils.createNonTouchableGroup();
        panel.addActor(contentGroup);
        contentGroup.setSize(contentBoarder.getWidth(), contentBoarder.getHeight() - 10);
        // The content area is top-centered on the border and is 10 px shorter than it.
        contentGroup.setPosition(contentBoarder.getWidth() / 2, contentBoarder.getTop(), 2);

        // 底部button
        GreenButton continueBtn = new GreenButton("Continue");
        continueBtn.setSize(280, 80);
        UiUtils.alignToCenter(continueBtn.target, continueBtn);

        panel.addActor(continueBtn);
        // The button is centered 40 px below the panel's bottom edge, so it hangs over that edge.
        continueBtn.setPosition(panel.getWidth() / 2, -40, 1);
        continueBtn.clickListener = this::onContinue;
    }

    private void onContinue(ScalableButton imageButton) {
        onBackPressed();
    }

    @Override
    protected void handleBack() {
        super.handleBack();
    }

    /**
     * 展示购买失败
     */
    public void showPurchaseFailed() {
        // Each call adds a new icon and label to contentGroup. The icon is centered 95 px from the
        // group's left edge and the text 160 px from its right edge, both at mid-height.
        panel.textLabel.setText("Purchase Failed");
        Actor icon = ImageFactory.createImageFromPath("images/ui/pay/shop-tishi-close.png");
        contentGroup.addActor(icon);
        icon.setPosition(95, contentGroup.getHeight() / 2, 1);
        Actor textLabel = LabelFactory.createTitleLabelColored(
                "Your account was\nnot charged!", 0.8f, GameUtils.rgb(79, 42, 151));
        contentGroup.addActor(textLabel);
        textLabel.setPosition(contentGroup.getWidth() - 160, contentGroup.getHeight() / 2, 1);
    }

    /**
     * 展示连接断开
     */
    public void showConnectionLost() {
        panel.textLabel.setText("Connection Lost");
        Actor icon = ImageFactory.createImageFromPath("images/ui/pay/shop-nowifi.png");
        contentGroup.addActor(icon);
        icon.setPosition(95, contentGroup.getHeight() / 2, 1);
        FixLabel textLabel = LabelFactory.createTitleLabelColored(
                "There is no internet\nconnection.", 0.8f, GameUtils.rgb(79, 42, 151));
        textLabel.setFontScale(0.8f);
        textLabel.setFontColor(GameUtils.rgb(79, 42, 151));
        contentGroup.addActor(textLabel);
        textLabel.setPosition(contentGroup.getWidth() - 160, contentGroup.getHeight() / 2, 1);
    }

    @Override
    public boolean onBackPressed() {
        // The wait listener runs on every close path, Continue included, before the default back
        // handling.
        PurchaseHelper.getWaitListener().invoke();
        return super.onBackPressed();
    }
}
