/*
 * Builds a static help popup for Marsh Quest with a title and rules text, three captioned picture
 * columns joined by two arrow sprites, and a tap prompt. Everything is created in the constructor,
 * and a listener on the whole popup closes it on any tap through onBackPressed.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;
import ui.LabelFactory;
import ui.SpriteFactory;

import static app.sprite.SpriteWrapper.placeAtIndex;
import static app.sprite.SpriteWrapper.placeAtIndexOffset;
import static app.sprite.SpriteWrapper.placeAtIndexVertexOffset;
import static app.sprite.SpriteWrapper.placeAtOffset;

public class MarshHelpScreen extends PopupView {
    MarshHelpScreen() {
        addIntroText();
        addHelpPanels();
        Actor label = LabelFactory.createInfoLabel("Tap to continue!", 0.6f);
        placeAtIndexOffset(this, label, 4, 0, 70);
        // The listener is attached to the popup itself rather than to a button, so a tap anywhere
        // closes the help.
        addListener(new ButtonSoundListener(this::onContinueTapped));
    }

    private void addHelpPanels() {
        Group container = UiUtils.createNonTouchableGroup();
        // The row spans the popup's full width at 250 high and is placed with a -70 vertical
        // offset; the three columns are positioned inside it.
        container.setSize(getWidth(), 250);
        placeAtOffset(this, container, 0, -70);

        Group col1 = UiUtils.createNonTouchableGroup();
        // Each column is a fixed-size group holding a caption and a picture placed by two
        // different anchor indices; the first column is wider than the other two, at 280 against
        // 165.
        col1.setSize(280, 230);
        Actor label = LabelFactory.createInfoLabel("Start with 100 players!", 0.6f);
        placeAtIndex(col1, label, 4);
        Actor man = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-help1.png");
        placeAtIndex(col1, man, 2);
        // The side columns sit 450 to either side of the middle column, which is placed by index
        // alone, and the two arrows sit 140 to each side between them.
        placeAtIndexOffset(container, col1, 4, -450, 0);
        Actor arrow1 = SpriteFactory.createSprite("images/ui/common/jiantou.png");
        placeAtIndexVertexOffset(container, arrow1, 1, 16, -140, 0);

        Group col2 = UiUtils.createNonTouchableGroup();
        col2.setSize(165, 220);
        Actor label2 = LabelFactory.createInfoLabel("Beat levels!", 0.6f);
        placeAtIndex(col2, label2, 4);
        Actor man2 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-help2.png");
        placeAtIndex(col2, man2, 2);
        placeAtIndex(container, col2, 4);
        Actor arrow2 = SpriteFactory.createSprite("images/ui/common/jiantou.png");
        placeAtIndexVertexOffset(container, arrow2, 1, 8, 140, 0);

        Group col3 = UiUtils.createNonTouchableGroup();
        col3.setSize(165, 220);
        Actor label3 = LabelFactory.createInfoLabel("Win your share of\n1000 coins!", 0.6f);
        placeAtIndex(col3, label3, 4);
        Actor man3 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-help3.png");
        placeAtIndex(col3, man3, 2);
        placeAtIndexOffset(container, col3, 4, 450, 0);
    }

    private void addIntroText() {
        FixLabel title = LabelFactory.createInfoLabelColored("Marsh Quest", 0.8f, GameUtils.rgb(253, 242, 0));
        title.setBorder(1, GameUtils.rgb(255, 62, 5));
        placeAtIndexOffset(this, title, 2, 0, -45);
        FixLabel label = LabelFactory.createInfoLabel("You will fail the challenge if you fail a level\nBeat 7 levels to complete the challenge!", 0.6f);
        placeAtIndexOffset(this, label, 2, 0, -120);
    }

    private void onContinueTapped(Actor b) {
        onBackPressed();
    }
}
