package app.activity;

import app.melromex.MelroMexActivity;
import app.melromex.MelroMexManager;
import app.menu.ActionScene;
import app.menu.EntranceScene;
import app.toolkit.GameUtils;
import app.ui.Refreshable;
import app.ui.popup.PopupView;
import app.ui3.ActionHelper;
import ui.SpriteFactory;

public class MagicGiftActivity extends EntranceScene implements Refreshable {
    public MagicGiftActivity() {
        super("Magic Gift");
        addPulsingChild(SpriteFactory.createSprite(
            "images/ui/activities/melroMex/link-rukou.png"
        ));
        initEntrance();
        // Stays hidden until refresh finds the activity open.
        setVisible(false);
        // The countdown text and the ready-box badge are updated on every repeat, whether or not
        // the entrance is visible.
        addAction(ActionHelper.repeatRun(this::refreshData));
    }

    private void refreshData() {
        label.setText(MelroMexActivity.getInstance().getCountdownText());
        badge.setVisible(MelroMexManager.getInstance().hasReadyBox());
    }

    @Override
    protected PopupView getTransitionTarget() {
        // An ended activity shows a banner and returns null instead of a popup.
        if (MelroMexActivity.getInstance().isEnded()) {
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
        setVisible(MelroMexActivity.getInstance().isOpen());
    }
}
