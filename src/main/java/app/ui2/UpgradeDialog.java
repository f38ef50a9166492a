/*
 * Shows a version upgrade notice, with the version text and an Ok button inside a titled panel.
 * open sets animDuration before show, because finishShow fades the background and panel in over
 * that time. Ok marks the update as skipped, closes the dialog and then runs the optional
 * callback.
 */
package app.ui2;

import app.shop.ClockInCard;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;

import ui2.ScalableButton;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.LabelFactory;

import netcore.ScoreManager;

/**
 * 版本升级
 */
public class UpgradeDialog extends PopupView {
    final ClockInCard panel;
    /**
     * Optional; when it is null, Ok only closes the dialog.
     */
    Callback onConfirm;
    /** 执行进入动画执行时间 */
    public float animDuration;

    public UpgradeDialog(Callback onConfirm) {
        if (onConfirm != null) {
            this.onConfirm = onConfirm;
        }
        panel = new ClockInCard(640, 400, "Upgrade", this, true);
        panel.rewardButton.setVisible(false);
        addActor(panel);
        buildContents();
        refreshLayout();
    }

    private void onOkClicked(ScalableButton button) {
        // The flag is set before closing, and the callback runs after onBackPressed returns.
        ScoreManager.updateSkipped = true;
        onBackPressed();
        if (onConfirm != null) {
            onConfirm.invoke();
        }
    }

    public static void open(Callback callback, float duration) {
        UpgradeDialog upgrade = new UpgradeDialog(callback);
        upgrade.animDuration = duration;
        ViewStack.top().addActor(upgrade);
        upgrade.show();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        UiUtils.alignToCenter(panel, this);
    }

    @Override
    protected void finishShow() {
        // The background starts transparent and the panel hidden. The background fades in over
        // animDuration, waits 0.6 s, then runs showFinishedAction, so a 0.4 s duration finishes
        // the show after 1 s. The panel becomes visible and fades in at the same time.
        background.getColor().a = 0;
        panel.setVisible(false);
        background.addAction(
                Actions.sequence(Actions.fadeIn(animDuration), Actions.delay(0.6f), showFinishedAction));
        panel.addAction(Actions.parallel(Actions.fadeIn(animDuration), Actions.visible(true)));
    }

    void buildContents() {
        FixLabel textLabel = LabelFactory.createInfoLabel(ScoreManager.versionSuffix, 0.8f);
        UiUtils.alignToCenter(textLabel, panel);
        textLabel.setBorder(1, GameUtils.rgb(223, 123, 24));
        textLabel.moveBy(0, 25);
        panel.addActor(textLabel);

        ScalableButton okButton = new ScalableButton("images/ui/common/ty-anniu-lan.png");
        okButton.resizeTo(280, 80);
        okButton.attachTo(LabelFactory.createInfoLabel("Ok", 0.7f), 0, 0);
        panel.addActor(okButton);
        // The Ok button's top sits 80 px below the panel's vertical middle, while the text above
        // it is raised 25 px.
        okButton.setPosition(panel.getWidth() / 2, panel.getHeight() / 2 - 80, 2);
        okButton.clickListener = this::onOkClicked;
    }
}
