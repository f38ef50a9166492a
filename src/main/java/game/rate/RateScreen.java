package game.rate;

import app.shop.ClockInCard;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import controls.CloseButton;
import gfx.TextureName;
import image.ImageNode;
import log.TouchMode;
import ui.LabelFactory;
import ui.SpriteFactory;
import widget.Container;
import widget.Widget;

public class RateScreen extends PopupView {

    /**
     * Set when either button is chosen, so closing the popup afterwards does not also advance the
     * milestone index.
     */
    private boolean rated = false;

    final ClockInCard dialog;

    public RateScreen() {
        // The card's reward button, text and title are removed so only the rating content remains.
        dialog = new ClockInCard(540, 335, "Rate Us", this, true);
        dialog.rewardButton.remove();
        dialog.textLabel.remove();
        dialog.titleBar.remove();
        addChild(dialog);

        dialog.setPosition(getWidth() / 2f, 80, 4);

        ImageNode pic = SpriteFactory.createSprite("images/ui/module/comment/rate-tu.png");
        pic.setTouchMode(TouchMode.DISABLED);
        dialog.addChild(pic);
        pic.setPosition(dialog.getWidth() / 2f, dialog.getHeight() - 165, 4);

        Widget btnClose = new CloseButton(this);
        dialog.addChild(btnClose);
        btnClose.setPosition(dialog.getWidth() - 30, dialog.getHeight() - 40, 1);

        Widget rate = LabelFactory.createLabel("Comment", 0.7f, TextureName.fromHex("FFFDDB"));
        dialog.addChild(rate);
        rate.setPosition(dialog.getWidth() / 2f + 10, pic.getTop() + 30, 4);

        FixLabel question = LabelFactory.createTextLabel("Do you love the game?", 0.5f);
        question.setAutoResize(false);
        question.setSize(380, 100);
        question.setWrap(true);
        dialog.addChild(question);
        question.setPosition(dialog.getWidth() / 2f, 130, 1);

        Container chooser = UiUtils.newContainer();
        chooser.setSize(435, 100);
        SpriteWrapper.placeAtIndexVertexOffset(dialog, chooser, 4, 1, 0, 18);

        Widget link = SpriteFactory.createSprite("images/ui/module/comment/rate-anniu1.png");
        SpriteWrapper.placeAtIndex(chooser, link, 8);
        link.addListener(new PressStateListener(button -> onRateClick(button)));

        link = SpriteFactory.createSprite("images/ui/module/comment/rate-anniu2.png");
        SpriteWrapper.placeAtIndex(chooser, link, 16);
        link.addListener(new PressStateListener(button -> onLater(button)));
    }

    /**
     * The anniu1 button stops future prompts without opening the store.
     */
    private void onRateClick(Widget button) {
        RatePrompt.getInstance().neverAsk();
        rated = true;
        onBackPressed();
    }

    /**
     * The anniu2 button calls rateNow, which also stops future prompts and opens the store.
     */
    private void onLater(Widget button) {
        RatePrompt.getInstance().rateNow();
        rated = true;
        onBackPressed();
    }

    /**
     * Closing without a choice calls sendOne, which moves the prompt to the next win milestone.
     */
    @Override
    public boolean onBackPressed() {
        if (!rated) {
            RatePrompt.getInstance().sendOne();
        }
        return super.onBackPressed();
    }

}
