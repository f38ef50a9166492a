/*
 * Entrance button for the Magic Gift activity: a pulsing sprite that starts hidden and is shown
 * only when refresh() finds the activity active. On every act step it puts the countdown in its
 * label and shows its background only while the manager has a ready box. getTransitionTarget
 * returns the activity popup, or shows a banner and returns null once time is up.
 */
package app.activity;

import app.melromex.MelroMexActivity;
import app.melromex.MelroMexManager;
import app.menu.ActionScene;
import app.menu.EntranceScene;
import app.toolkit.GameUtils;
import app.ui.Refreshable;
import app.ui.popup.PopupView;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.SpriteFactory;

public class MagicGiftActivity extends EntranceScene implements Refreshable {
    public MagicGiftActivity() {
        super("Magic Gift");
        addPulsingChild(SpriteFactory.createSprite(
            "images/ui/activities/melroMex/link-rukou.png"
        ));
        createContent();
        setVisible(false);
        // A forever-repeating run action calls refreshData again on each act step, so no caller
        // has to push these updates.
        addAction(Actions.forever(Actions.run(this::refreshData)));
    }

    private void refreshData() {
        label.setText(MelroMexActivity.getInstance().getCountdownText());
        background.setVisible(MelroMexManager.getInstance().hasReadyBox());
    }

    @Override
    protected PopupView getTransitionTarget() {
        if (MelroMexActivity.getInstance().isTimeUp()) {
            GameUtils.showBanner("Activity ended!");
            return null;
        }
        // 弹出对应的活动详情
        return MelroMexActivity.createPopup();
    }

    @Override
    public ActionScene getRelatedScene() {
        return null;
    }

    @Override
    protected int getLevelId() {
        return MelroMexActivity.duration;
    }

    @Override
    public void refresh() {
        setVisible(MelroMexActivity.getInstance().isActive());
    }
}
