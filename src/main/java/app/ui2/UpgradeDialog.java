package app.ui2;

import app.shop.ClockInCard;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;

import buttons.ImageButton;

import callbacks.Callback;

import actions.Actions;

import ui.LabelFactory;

import score.ScoreManager;

/**
 * 版本升级
 */
public class UpgradeDialog extends PopupView {
    /**
     * Popup shown after a version upgrade. OK sets the upgraded flag, closes the popup, then runs
     * the confirm callback.
     */
    final ClockInCard panel;
    Callback onConfirm;
    /** 执行进入动画执行时间 */
    public float animDuration;

    public UpgradeDialog(Callback onConfirm) {
        if (onConfirm != null) {
            this.onConfirm = onConfirm;
        }
        panel = new ClockInCard(640, 400, "Upgrade", this, true);
        panel.rewardButton.setVisible(false);
        addChild(panel);
        buildContents();
        updateLayout();
    }

    private void onOkClicked(ImageButton button) {
        ScoreManager.upgraded = true;
        onBackPressed();
        if (onConfirm != null) {
            onConfirm.call();
        }
    }

    /**
     * animDuration has to be set before show(), because finishShow reads it.
     */
    public static void open(Callback callback, float duration) {
        UpgradeDialog upgrade = new UpgradeDialog(callback);
        upgrade.animDuration = duration;
        ViewStack.top().addChild(upgrade);
        upgrade.show();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        UiUtils.alignToCenter(panel, this);
    }

    @Override
    protected void finishShow() {
        // The background fades in over animDuration. After a further 0.6 s delay,
        // showFinishListener runs.
        background.getColor().alpha = 0;
        panel.setVisible(false);
        background.addAction(
                Actions.sequence(Actions.fadeIn(animDuration), Actions.delay(0.6f), showFinishListener));
        // The panel starts hidden and becomes visible as it fades in.
        panel.addAction(Actions.parallel(Actions.fadeIn(animDuration), Actions.visible(true)));
    }

    void buildContents() {
        FixLabel textLabel = LabelFactory.createInfoLabel(ScoreManager.UPGRADE_TITLE, 0.8f);
        UiUtils.alignToCenter(textLabel, panel);
        textLabel.setBorder(1, GameUtils.rgb(223, 123, 24));
        textLabel.translate(0, 25);
        panel.addChild(textLabel);

        ImageButton okButton = new ImageButton("images/ui/common/ty-anniu-lan.png");
        okButton.setButtonSize(280, 80);
        okButton.setContent(LabelFactory.createInfoLabel("Ok", 0.7f), 0, 0);
        panel.addChild(okButton);
        okButton.setPosition(panel.getWidth() / 2, panel.getHeight() / 2 - 80, 2);
        okButton.clickHandler = this::onOkClicked;
    }
}
