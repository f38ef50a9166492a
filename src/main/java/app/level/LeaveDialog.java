/*
 * Shows a confirmation popup before leaving a level and warns about each loss that applies. The
 * constructor routes the panel's reward button to cancel, collects warning tips from
 * GuideSequencer state, adds a Leave button and shows the first tip. While tips remain, each Leave
 * click replaces the current tip with the next one. The click after the last tip uses a life, runs
 * the leave callback and closes the popup.
 */
package app.level;

import app.item.LifeCounter;
import app.shop.ClockInCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import java.util.ArrayList;
import ui2.ScalableButton;
import ui2.SpriteButton;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelBuilder;
import ui.SpriteFactory;
import app.battle.GuideSequencer;

public class LeaveDialog extends PopupView {
    FixLabel tipLabel;
    /**
     * Pairs a tip's picture group with the line of text shown for it in the shared tipLabel.
     */
    private static class TipEntry{
        Group view;
        String text;
        public TipEntry(Group view, String text) {
            this.view = view;
            this.text = text;
        }
    }
    final ClockInCard panel=new ClockInCard(580, 440, "Leave?",this,true);
    /**
     * Tips not yet shown. showNextTip takes entries from the front, so the tip on screen has
     * already left this list.
     */
    final ArrayList<TipEntry> tips=new ArrayList<>();
    Group currentTip;

    /**
     * Order matters: checkTips must fill the list before showNextTip takes its first entry.
     */
    public LeaveDialog(VoidCallback onLeave, VoidCallback onCancel) {
        panel.rewardButton.clickListener=p->onCancelClicked(onCancel,p);
        SpriteWrapper.placeAt(this,panel);
        checkTips();
        addLeaveButton(onLeave);
        showNextTip();
    }

    private void addLeaveButton(VoidCallback onLeave) {
        ScalableButton leave=ButtonFactory.createLabeledButtonWithSize("Leave",330,100,165,50, 2);
        leave.clickListener=b->onLeaveClicked(onLeave,b);
        SpriteWrapper.placeAtIndexVertexOffset(panel,leave,4,1,0,18);
    }
    private void checkTips() {
        GuideSequencer.GuideStep rule = GuideSequencer.getInstance().getFallbackStep();
        // Each check adds at most one tip, so the list holds zero, one or two entries, with the
        // life warning first.
        if (rule.isTriggered(0)){
            Group icon=new Group();
            SpriteWrapper.setSizeFrom(icon,IconFactory.createBanner(500,235));
            SpriteWrapper.placeAt(icon,rule.createActor(150));
            UiUtils.setDisabled(icon);
            tips.add(new TipEntry(icon,"Leave level you will lose one life!"));
        }
        if (GuideSequencer.getInstance().hasTriggeredStep()){
            Group reward=UiUtils.createNonTouchableGroup();
            Image label=SpriteFactory.createSprite("images/ui/game/ty-tuichutishi2.png");
            SpriteHelper.fitWidth(label,540);
            SpriteWrapper.setSizeFrom(reward,label);
            SpriteWrapper.placeAt(reward, GuideSequencer.getInstance().buildStepPanel());
            UiUtils.setDisabled(reward);
            tips.add(new TipEntry(reward,"You will lose your reward!"));
        }
    }

    private void onLeaveClicked(VoidCallback callback, ScalableButton button) {
        // An empty list means the tip on screen is the last one. With two tips, the constructor
        // shows the first, one click shows the second and the next click leaves.
        if (tips.isEmpty()){
            LifeCounter.useLife();
            callback.invoke();
            onBackPressed();
        }else {
            currentTip.remove();
            showNextTip();
        }
    }

    private void onCancelClicked(VoidCallback callback, SpriteButton button) {
        onBackPressed();
        callback.invoke();
    }
    private void showNextTip() {
        // On an empty ArrayList, remove(0) throws IndexOutOfBoundsException, so at least one tip
        // must be queued when this runs.
        TipEntry tip=tips.remove(0);
        currentTip=tip.view;
        SpriteWrapper.placeAtIndexOffset(panel,currentTip,1,0,50);
        // The frame and label are built on the first call only; later calls just change the text.
        if (tipLabel==null){
            Image tipFrame=IconFactory.createBannerWide(490,80);
            SpriteWrapper.placeAtIndexOffset(panel,tipFrame,4,0,75);
            tipLabel=LabelBuilder.create().plain(LabelBuilder.Style.GRADIENT_INFO)
                    .text(tip.text).scale(0.5f).build();
            SpriteWrapper.placeAt(panel,tipLabel);
            SpriteHelper.copyPositionFrom(tipLabel,tipFrame);
        }else {
            tipLabel.setText(tip.text);
        }
    }
    @Override
    protected void finishHide() {
        remove();
    }
}
