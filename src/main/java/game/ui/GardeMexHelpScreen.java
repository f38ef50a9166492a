/*
 * Shows a help popup for the gem-digging activity. The constructor builds a title, a row of four
 * captioned pictures joined by three arrows, and a description label. A listener on the popup
 * itself closes it through onBackPressed.
 */
package game.ui;

import app.toolkit.StringUtils;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import app.ui3.ButtonSoundListener;

import ui.LabelFactory;
import ui.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.ui.popup.PopupView;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.sprite.SpriteWrapper;
import app.sprite.SpriteHelper;

import lang.Texts;

public class GardeMexHelpScreen extends PopupView {

    public GardeMexHelpScreen() {
        // The title uses the same text, colours and border as the title on the main activity
        // screen.
        var title = LabelFactory.createInfoLabelColored("Magic Temple!", 1.0f, GameUtils.rgb(255, 247, 40));
        title.setBorder(2.5f, GameUtils.rgb(214, 121, 1));
        SpriteWrapper.placeAtIndexOffset(this, title, 2, 0, -50);

        var helpList = new Table();
        // The four step images differ only by the number formatted into the path (1 to 4). The
        // Table adds each cell in one row, so steps and arrows alternate left to right.
        helpList.add(createHelpStep(SpriteFactory.createSprite(StringUtils.format("images/ui/activities/gardeMex/gemhelp%d.png", 1)), "Pass levels")).center();
        helpList.add(createArrow()).center();
        helpList.add(createHelpStep(SpriteFactory.createSprite(StringUtils.format("images/ui/activities/gardeMex/gemhelp%d.png", 2)), "Collect Pickaxes!")).center();
        helpList.add(createArrow()).center();
        helpList.add(createHelpStep(SpriteFactory.createSprite(StringUtils.format("images/ui/activities/gardeMex/gemhelp%d.png", 3)), "Find Gems!")).center();
        helpList.add(createArrow()).center();
        helpList.add(createHelpStep(SpriteFactory.createSprite(StringUtils.format("images/ui/activities/gardeMex/gemhelp%d.png", 4)), "Win Rewards!")).center();
        SpriteWrapper.placeAtOffset(this, helpList, 0, -20);

        // The body text comes from Texts.text at 0.8 scale, smaller than the title's 1.0.
        var helpDesc = LabelFactory.createInfoLabel(Texts.text, 0.8f);
        SpriteWrapper.placeAtIndexOffset(this, helpDesc, 4, 0, 50);
        // The listener is on the whole popup rather than on a button, so it runs onCloseClicked
        // for input anywhere on the popup.
        addListener(new ButtonSoundListener(this::onCloseClicked));
    }

    private Group createArrow() {
        var arrowNode = SpriteFactory.createSprite("images/ui/activities/gardeMex/gemhelp-jiantou.png");
        var arrowGroup = UiUtils.createNonTouchableGroup();
        // Only the width follows the arrow sprite; the fixed 210 height gives every arrow cell the
        // same height so the arrows line up with the step groups.
        arrowGroup.setSize(arrowNode.getWidth(), 210);
        SpriteWrapper.placeAtIndex(arrowGroup, arrowNode, 2);
        return arrowGroup;
    }

    private Group createHelpStep(Image icon, String txt) {
        var iconGroup = UiUtils.createNonTouchableGroup();
        // The group is 250 wide, and its height is taken from the icon's width.
        iconGroup.setSize(250, icon.getWidth());
        var bubbleLabel = LabelFactory.createInfoLabel(txt, 0.6f);
        SpriteWrapper.placeAtIndex(iconGroup, bubbleLabel, 4);
        iconGroup.addActor(icon);
        // The caption is positioned against the icon, 20 units up from the icon vertex used, once
        // both are in the group.
        SpriteHelper.copyVertexPositionOffset(icon, bubbleLabel, 4, 2, 0, +20);
        return iconGroup;
    }

    private void onCloseClicked(Actor button) {
        onBackPressed();
    }
}
