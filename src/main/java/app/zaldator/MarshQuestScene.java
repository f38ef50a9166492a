/*
 * Retry dialog for Marsh Quest built on ContinueDialog: it shows the challenge text, a countdown
 * filled from ZaldaTor's remaining-time text and a Retry button priced in coins at ZaldaTor's
 * cost. When entry is allowed, a click calls settle then join on ZaldaTor, opens
 * MarshMatchingDialog and closes this dialog.
 */
package app.zaldator;

import ui2.ScalableButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.marsh.ZaldaTor;
import app.item.ShopItem;
import app.sprite.SpriteWrapper;
import app.state.ContinueDialog;
import app.toolkit.GameUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;

import ui.LabelBuilder;
import ui.LabelFactory;
import ui.SpriteFactory;

public class MarshQuestScene extends ContinueDialog {

    public MarshQuestScene() {
        super("Marsh Quest", "", 720.0f, 540.0f);
        // Captured once at construction, so each later click checks canEnter against this time,
        // not the click time.
        long now = GameUtils.getCurrentTime();
        LabeledBar button = (LabeledBar) findActor("btn");
        button.getLabel().start();
        button.clickListener = (button2) -> onRetryClicked(now, button2);
        ((ClockIcon) findActor("count")).runOnOwner((label) -> refreshCount(label));

        Table row = new Table();
        row.add(LabelFactory.createGradientLabelBlueCompact("Retry", 0.7f, 2)).pad(10.0f);
        row.add(ShopItem.COIN.newIconScaled(40.0f)).size(40.0f, 40.0f).pad(10.0f);
        row.add(LabelFactory.createGradientLabelBlueCompact("" + ZaldaTor.getInstance().getCost(), 0.7f, 2));
        row.row();
        SpriteWrapper.placeAt(button, row);
    }

    private static void refreshCount(FixLabel label) {
        label.setText(ZaldaTor.getInstance().getRemainingTimeText());
    }

    @Override
    protected Image createInfoRow() {
        Image infoBg = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-tishibg.png");
        // Placed at index 2 of the panel, 35 units below its anchor.
        SpriteWrapper.placeAtIndexOffset(this.panel, infoBg, 2, 0.0f, -35.0f);
        return infoBg;
    }

    private void onRetryClicked(long now, ScalableButton button) {
        // A refused entry does nothing; on success settle runs before join, and this dialog closes
        // only after the matching dialog is shown.
        if (ZaldaTor.getInstance().canEnter(now)) {
            ZaldaTor.getInstance().settle();
            ZaldaTor.getInstance().join();
            PopupView screen = new MarshMatchingDialog();
            ViewStack.top().addActor(screen);
            screen.show();
            onBackPressed();
        }
    }

    @Override
    protected void setupContent() {
        FixLabel content = LabelBuilder.create()
                .plain(LabelBuilder.Style.GRADIENT_INFO)
                .text("Marsh Quest has started!\nBeat 7 levels to complete the challenge!")
                .scale(0.6f)
                .build();
        content.setBorder(1.0f, GameUtils.rgb(80, 52, 107));
        SpriteWrapper.placeAtIndexOffset(this.panel, content, 4, 0.0f, 80.0f);
    }

}
