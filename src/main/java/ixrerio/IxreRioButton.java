/*
 * An entrance button with a pulsing gift icon whose click listener only refreshes its label with
 * the short-format time left until the next day. Its transition target is a newly built and opened
 * IxreRioDialog.
 */
package ixrerio;

import app.menu.ActionScene;
import app.menu.EntranceScene;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.ui3.ButtonSoundListener;
import ui.SpriteFactory;

public class IxreRioButton extends EntranceScene {

    protected IxreRioButton() {
        super("");
        this.addPulsingChild(SpriteFactory.createSprite("images/ui/gifts/ixreRio/daily-sell-icon.png"));
        IxreRioButton self = this;
        this.addListener(new ButtonSoundListener(a -> self.openIxreRio()));
    }

    @Override
    protected int getLevelId() {
        return 0;
    }

    private void openIxreRio() {
        this.label.setText(GameUtils.formatDurationShort(GameUtils.millisUntilNextDay()));
    }

    @Override
    protected PopupView getTransitionTarget() {
        // Each call builds a fresh dialog, so card state comes from the manager's flags rather
        // than from an earlier instance.
        return new IxreRioDialog().open();
    }

    @Override
    public ActionScene getRelatedScene() {
        return null;
    }
}
