/*
 * Rating popup built on a ClockInCard with its reward button, text label and title bar removed,
 * showing a picture, a title, a question, a close button and two image buttons. The first image
 * button calls neverAsk; the second calls rateNow, which also stops future prompts and opens the
 * store. Both buttons mark the popup rated and then close it. Closing through onBackPressed
 * without either button pressed calls sendOne instead.
 */
package game.rate;

import app.shop.ClockInCard;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import ui2.CloseButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.LabelFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RateScreen extends PopupView {

    /**
     * Set by either image button so that onBackPressed does not also call sendOne.
     */
    private boolean rated = false;

    final ClockInCard dialog;

    public RateScreen() {
        dialog = new ClockInCard(540, 335, "Rate Us", this, true);
        dialog.rewardButton.remove();
        dialog.textLabel.remove();
        dialog.titleBar.remove();
        addActor(dialog);

        // Alignment 4 places the dialog by its bottom centre, horizontally centred and 80 units
        // up.
        dialog.setPosition(getWidth() / 2f, 80, 4);

        Image pic = SpriteFactory.createSprite("images/ui/module/comment/rate-tu.png");
        pic.setTouchable(Touchable.disabled);
        dialog.addActor(pic);
        pic.setPosition(dialog.getWidth() / 2f, dialog.getHeight() - 165, 4);

        Actor btnClose = new CloseButton(this);
        dialog.addActor(btnClose);
        btnClose.setPosition(dialog.getWidth() - 30, dialog.getHeight() - 40, 1);

        Actor rate = LabelFactory.createInfoLabelColored("Comment", 0.7f, Color.valueOf("FFFDDB"));
        dialog.addActor(rate);
        rate.setPosition(dialog.getWidth() / 2f + 10, pic.getTop() + 30, 4);

        FixLabel question = LabelFactory.createInfoLabel("Do you love the game?", 0.5f);
        question.setAutoResizeFont(false);
        question.setSize(380, 100);
        question.setWrap(true);
        dialog.addActor(question);
        // Alignment 1 centres the question label on this point.
        question.setPosition(dialog.getWidth() / 2f, 130, 1);

        Group chooser = UiUtils.createGroup();
        chooser.setSize(435, 100);
        SpriteWrapper.placeAtIndexVertexOffset(dialog, chooser, 4, 1, 0, 18);

        Actor link = SpriteFactory.createSprite("images/ui/module/comment/rate-anniu1.png");
        SpriteWrapper.placeAtIndex(chooser, link, 8);
        link.addListener(new PressStateListener(button -> onRateClick(button)));

        link = SpriteFactory.createSprite("images/ui/module/comment/rate-anniu2.png");
        SpriteWrapper.placeAtIndex(chooser, link, 16);
        link.addListener(new PressStateListener(button -> onLater(button)));
    }

    private void onRateClick(Actor button) {
        RatePrompt.getInstance().neverAsk();
        rated = true;
        onBackPressed();
    }

    private void onLater(Actor button) {
        RatePrompt.getInstance().rateNow();
        rated = true;
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // sendOne increments the stored index, so the next prompt waits for a later level in
        // winList.
        if (!rated) {
            RatePrompt.getInstance().sendOne();
        }
        return super.onBackPressed();
    }

}
