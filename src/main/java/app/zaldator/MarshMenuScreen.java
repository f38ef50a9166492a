/*
 * Shows the Marsh Quest entry dialog on top of ContinueDialog. It relabels the parent's button to
 * Start, feeds the parent's count label with the time left, and adds a banner and rule text to
 * panel. Pressing Start joins the challenge, opens MarshMatchingDialog on the top view stack,
 * hands over this dialog's hide callback and closes itself.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.marsh.ZaldaTor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.state.ContinueDialog;
import app.toolkit.GameUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import ui.LabelBuilder;
import ui.SpriteFactory;

import static app.sprite.SpriteWrapper.placeAtIndexOffset;

public class MarshMenuScreen extends ContinueDialog {
    public MarshMenuScreen() {
        super("Marsh Quest", "xxhxxm", 730, 545);
        // Expects the parent dialog to hold a LabeledBar named btn and a ClockIcon named count; a
        // different type under either name makes the cast fail.
        LabeledBar bar = (LabeledBar) findActor("btn");
        bar.getLabel().setText("Start");
        bar.clickListener = this::onContinueClicked;
        ClockIcon clock = (ClockIcon) findActor("count");
        // showProgress receives the clock's label and sets it to the remaining-time text read from
        // ZaldaTor.
        clock.runOnOwner(MarshMenuScreen::showProgress);
    }

    private void onContinueClicked(Actor event) {
        // Joining happens before the matching dialog is built, so that dialog starts after the
        // join call.
        ZaldaTor.getInstance().join();
        PopupView startScreen = new MarshMatchingDialog();
        ViewStack.top().addActor(startScreen);
        startScreen.show();
        // The hide callback is moved rather than shared: the matching dialog receives it, and the
        // field is cleared before onBackPressed closes this menu.
        if (hideCallback != null) {
            startScreen.setHideCallback(hideCallback);
            hideCallback = null;
        }
        onBackPressed();
    }

    private static void showProgress(FixLabel l) {
        ZaldaTor mc = ZaldaTor.getInstance();
        l.setText(mc.getRemainingTimeText());
    }

    /**
     * Replaces the parent's info row with a banner image placed in panel and returns it to the
     * parent.
     */
    @Override
    protected Image createInfoRow() {
        Image banner = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-tishibg.png");
        placeAtIndexOffset(panel, banner, 2, 0, -35);
        return banner;
    }

    @Override
    protected void setupContent() {
        FixLabel label = LabelBuilder.create().plain(LabelBuilder.Style.GRADIENT_INFO)
                .text("Marsh Quest has started!\nBeat 7 levels to complete the challenge!").scale(0.6f).build();
        label.setBorder(1, GameUtils.rgb(80, 52, 107));
        placeAtIndexOffset(panel, label, 4, 0, 75);
    }
}
