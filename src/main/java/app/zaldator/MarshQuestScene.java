package app.zaldator;

import ui2.ScalableButton;
import app.layout.ImageNode;
import app.layout.Table;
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

import ui.FontFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

public class MarshQuestScene extends ContinueDialog {

    public MarshQuestScene() {
        super("Marsh Quest", "", 720.0f, 540.0f);
        long now = GameUtils.getCurrentTime();
        LabeledBar button = (LabeledBar) findChild("btn");
        button.getLabel().start();
        button.clickListener = (button2) -> onRetryClicked(now, button2);
        ((ClockIcon) findChild("count")).runOnOwner((label) -> refreshCount(label));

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
    protected ImageNode createInfoRow() {
        ImageNode infoBg = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-tishibg.png");
        SpriteWrapper.placeAtIndexOffset(this.panel, infoBg, 2, 0.0f, -35.0f);
        return infoBg;
    }

    private void onRetryClicked(long now, ScalableButton button) {
        if (ZaldaTor.getInstance().canEnter(now)) {
            ZaldaTor.getInstance().settle();
            ZaldaTor.getInstance().join();
            PopupView screen = new MarshMatchingDialog();
            ViewStack.top().addView(screen);
            screen.show();
            onBackPressed();
        }
    }

    @Override
    protected void setupContent() {
        FixLabel content = FontFactory.getInstance()
                .styled(FontFactory.FontStyle.GRADIENT_INFO)
                .withText("Marsh Quest has started!\nBeat 7 levels to complete the challenge!")
                .withScale(0.6f)
                .takeLabel();
        content.setBorder(1.0f, GameUtils.rgb(80, 52, 107));
        SpriteWrapper.placeAtIndexOffset(this.panel, content, 4, 0.0f, 80.0f);
    }

}
