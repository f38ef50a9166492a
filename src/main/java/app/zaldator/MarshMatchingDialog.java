/*
 * Plays a player-matching animation before the normal Marsh Quest screen opens. Construction lays
 * out named actors: a count frame, a spinning ring, an avatar ring and a hidden tap prompt.
 * finishShowing animates the count and fades the avatars in one by one, and after two seconds
 * onMatched reveals the prompt and stops the ring. Clicks are ignored until the prompt shows, then
 * close the dialog through onBackPressed, which opens MarshScreen and hands it this dialog's hide
 * callback.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.marsh.ZaldaTor;
import app.marsh.MarshLayout;
import app.marsh.MarshScreen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;
import app.ui3.NumberTween;

import game.core.SoundManager;

import ui.LabelFactory;
import ui.SpriteFactory;

public class MarshMatchingDialog extends PopupView {

    public MarshMatchingDialog() {
        buildTitle();
        buildMatchingIcons();
        // Every click on the dialog goes to onCancelClicked, which checks the prompt first.
        addListener(new ButtonSoundListener(widget -> {
            onCancelClicked(widget);
        }));
    }

    private void buildMatchingIcons() {
        Image matchIcon1 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-pipei1.png");
        SpriteWrapper.placeAtIndexVertexOffset(this, matchIcon1, 1, 16, -200, 0);

        Image matchIcon2 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-pipei2.png");
        FixLabel count = LabelFactory.createInfoLabelColored("0", 0.7f, GameUtils.rgb(77, 31, 4));
        ScaledFrame frame = new ScaledFrame(matchIcon2, count);
        SpriteWrapper.placeAt(this, frame);
        // finishShowing looks the frame up by this name.
        frame.setName("arrow");
        Actor capacity = LabelFactory.createInfoLabelColored("/100", 0.7f, GameUtils.rgb(77, 31, 4));
        SpriteWrapper.placeAt(frame, capacity);
        count.setPosition(-37.0f, 0.0f);
        capacity.setPosition(28.0f, 0.0f);

        Actor circle = ImageFactory.createImageFromPath("images/ui/pay/shop-tishihuan.png");
        // Named so onMatched can find it and stop its spin.
        circle.setName("circle");
        SpriteHelper.fitHeight(circle, 35.0f);
        // Origin 1 is libGDX's center alignment, so the ring spins in place.
        circle.setOrigin(1);
        SpriteWrapper.placeAtOffset(frame, circle, -10, -50);
        // Turns 30 degrees clockwise every 0.1 s, 300 degrees a second, until onMatched clears it.
        circle.addAction(Actions.forever(Actions.rotateBy(-30.0f, 0.1f)));

        Actor avatarRow = MarshLayout.layoutLargeRing(ZaldaTor.getInstance().getCards());
        // finishShowing finds this group by name to animate each child.
        avatarRow.setName("gpAvatar");
        SpriteWrapper.placeAtIndexVertexOffset(this, avatarRow, 1, 8, 200.0f, 30.0f);

        Actor matchedLabel = LabelFactory.createInfoLabel("Finding players on your level!", 0.5f);
        SpriteWrapper.placeAtOffset(this, matchedLabel, 0.0f, -200.0f);

        Actor tapToContinue = LabelFactory.createInfoLabel("Tap to continue!", 0.5f);
        SpriteWrapper.placeAtOffset(this, tapToContinue, 0.0f, -300.0f);
        tapToContinue.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.pow2),
                Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.pow2Out)
        )));
        // onCancelClicked and finishShowing look the prompt up by this same name, so the three
        // must stay equal.
        tapToContinue.setName("");
        // Stays hidden until onMatched, which also opens the dialog to clicks.
        tapToContinue.setVisible(false);
    }

    private void buildTitle() {
        FixLabel marshLabel = LabelFactory.createInfoLabelColored("Marsh Quest", 1.0f, GameUtils.rgb(255, 245, 0));
        marshLabel.setBorder(1.0f, GameUtils.rgb(181, 48, 27));
        SpriteWrapper.placeAtIndexVertexOffset(this, marshLabel, 2, 1, 0.0f, -70.0f);
    }

    private void onCancelClicked(Actor element) {
        Actor tapToContinue = findActor("");
        // Clicks before the match completes do nothing.
        if (!tapToContinue.isVisible()) {
            return;
        }
        onBackPressed();
    }

    @Override
    protected void finishShowing() {
        super.finishShowing();

        ScaledFrame arrow = (ScaledFrame) findActor("arrow");
        FixLabel tapToContinue = (FixLabel) findActor("");
        // Counts 1 to 100 over 2 s, ending together with the delayed onMatched call.
        TemporalAction capacityTween = new NumberTween(1, 100, 2.0f);
        capacityTween.setInterpolation(Interpolation.linear);
        arrow.getFrame().addAction(capacityTween);

        tapToContinue.addAction(Actions.delay(
                2.0f, Actions.run(() -> {
                    onMatched(tapToContinue);
                })
        ));

        Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.linear);

        // Every avatar starts transparent with a centred origin for scaling; the last one is then
        // made opaque so it shows from the start.
        Group avatarRow = (Group) findActor("gpAvatar");
        for (Object v : avatarRow.getChildren()) {
            Group cv = (Group) v;
            cv.setTransform(true);
            cv.setOrigin(1);
            cv.getColor().a = 0.0f;
        }
        avatarRow.getChild(avatarRow.getChildren().size - 1).getColor().a = 1.0f;

        // avatars appear one after another over two seconds
        float swap = 2.0f / (avatarRow.getChildren().size - 1);
        // With 5 avatars swap is 0.5 s, so delays are 0, 0.5, 1.0, 1.5 and 2.0 s, the last one
        // matching onMatched.
        int i = 0;
        for (Object v : avatarRow.getChildren()) {
            ((Actor) v).addAction(Actions.delay(i * swap, Actions.sequence(
                    Actions.run(() -> playMatchingSound()),
                    Actions.fadeIn(0.5f, Interpolation.pow2Out),
                    Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.pow2Out)
            )));
            i++;
        }
    }

    private void onMatched(FixLabel tapToContinue) {
        tapToContinue.setVisible(true);
        SoundManager.loadMusicGroup("sound/se/matchingComplete.mp3");
        Actor circle = findActor("circle");
        // Removing the forever rotation leaves the ring at its current angle.
        circle.clearActions();
    }

    @Override
    public boolean onBackPressed() {
        PopupView screen = MarshScreen.createNormalScreen(false);
        ViewStack.top().addActor(screen);
        screen.show();
        if (this.hideCallback != null) {
            screen.setHideCallback(this.hideCallback);
            this.hideCallback = null;
        }
        return super.onBackPressed();
    }

    private static void playMatchingSound() {
        // Runs once per avatar as it starts fading in.
        SoundManager.loadMusicGroup("sound/se/matching.mp3");
    }

}
