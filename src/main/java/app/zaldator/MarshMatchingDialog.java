package app.zaldator;

import app.action.ActionFactory;
import app.action.Tween;
import app.ease.EaseType;
import app.layout.ImageNode;
import app.marsh.ZaldaTor;
import app.marsh.MarshLayout;
import app.marsh.MarshScreen;
import app.scene.Container;
import app.scene.Widget;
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
        addListener(new ButtonSoundListener(widget -> {
            onCancelClicked(widget);
        }));
    }

    private void buildMatchingIcons() {
        ImageNode matchIcon1 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-pipei1.png");
        SpriteWrapper.placeAtIndexVertexOffset(this, matchIcon1, 1, 16, -200, 0);

        ImageNode matchIcon2 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-pipei2.png");
        FixLabel count = LabelFactory.createInfoLabelColored("0", 0.7f, GameUtils.rgb(77, 31, 4));
        ScaledFrame frame = new ScaledFrame(matchIcon2, count);
        SpriteWrapper.placeAt(this, frame);
        frame.setName("arrow");
        Widget capacity = LabelFactory.createInfoLabelColored("/100", 0.7f, GameUtils.rgb(77, 31, 4));
        SpriteWrapper.placeAt(frame, capacity);
        count.setPosition(-37.0f, 0.0f);
        capacity.setPosition(28.0f, 0.0f);

        Widget circle = ImageFactory.createImageFromPath("images/ui/pay/shop-tishihuan.png");
        circle.setName("circle");
        SpriteHelper.fitHeight(circle, 35.0f);
        circle.setAlignment(1);
        SpriteWrapper.placeAtOffset(frame, circle, -10, -50);
        circle.addAction(ActionFactory.forever(ActionFactory.rotateBy(-30.0f, 0.1f)));

        Widget avatarRow = MarshLayout.layoutLargeRing(ZaldaTor.getInstance().getCards());
        avatarRow.setName("gpAvatar");
        SpriteWrapper.placeAtIndexVertexOffset(this, avatarRow, 1, 8, 200.0f, 30.0f);

        Widget matchedLabel = LabelFactory.createInfoLabel("Finding players on your level!", 0.5f);
        SpriteWrapper.placeAtOffset(this, matchedLabel, 0.0f, -200.0f);

        Widget tapToContinue = LabelFactory.createInfoLabel("Tap to continue!", 0.5f);
        SpriteWrapper.placeAtOffset(this, tapToContinue, 0.0f, -300.0f);
        tapToContinue.addAction(ActionFactory.forever(ActionFactory.sequence(
                ActionFactory.scaleTo(1.2f, 1.2f, 0.5f, EaseType.EASE_IN_OUT),
                ActionFactory.scaleTo(0.8f, 0.8f, 0.5f, EaseType.EASE_OUT)
        )));
        tapToContinue.setName("");
        tapToContinue.setVisible(false);
    }

    private void buildTitle() {
        FixLabel marshLabel = LabelFactory.createInfoLabelColored("Marsh Quest", 1.0f, GameUtils.rgb(255, 245, 0));
        marshLabel.setBorder(1.0f, GameUtils.rgb(181, 48, 27));
        SpriteWrapper.placeAtIndexVertexOffset(this, marshLabel, 2, 1, 0.0f, -70.0f);
    }

    private void onCancelClicked(Widget element) {
        Widget tapToContinue = findChild("");
        if (!tapToContinue.isActive()) {
            return;
        }
        onBackPressed();
    }

    @Override
    protected void finishShowing() {
        super.finishShowing();

        ScaledFrame arrow = (ScaledFrame) findChild("arrow");
        FixLabel tapToContinue = (FixLabel) findChild("");
        Tween capacityTween = new NumberTween(1, 100, 2.0f);
        capacityTween.setEase(EaseType.LINEAR);
        arrow.getFrame().addAction(capacityTween);

        tapToContinue.addAction(ActionFactory.delay(
                2.0f, ActionFactory.run(() -> {
                    onMatched(tapToContinue);
                })
        ));

        ActionFactory.tintTo(1.0f, 1.0f, 1.0f, EaseType.LINEAR);

        Container avatarRow = (Container) findChild("gpAvatar");
        for (Object v : avatarRow.getChildren()) {
            Container cv = (Container) v;
            cv.setSelected(true);
            cv.setAlignment(1);
            cv.setAlpha(0.0f);
        }
        avatarRow.getChild(avatarRow.getChildren().size - 1).setAlpha(1.0f);

        // avatars appear one after another over two seconds
        float swap = 2.0f / (avatarRow.getChildren().size - 1);
        int i = 0;
        for (Object v : avatarRow.getChildren()) {
            ((Widget) v).addAction(ActionFactory.delay(i * swap, ActionFactory.sequence(
                    ActionFactory.run(() -> playMatchingSound()),
                    ActionFactory.scaleTo(1.0f, 1.0f, 0.5f, EaseType.EASE_OUT)
            )));
            i++;
        }
    }

    private void onMatched(FixLabel tapToContinue) {
        tapToContinue.setVisible(true);
        SoundManager.loadMusicGroup("sound/se/matchingComplete.mp3");
        Widget circle = findChild("circle");
        circle.start();
    }

    @Override
    public boolean onBackPressed() {
        PopupView screen = MarshScreen.createNormalScreen(false);
        ViewStack.top().addView(screen);
        screen.show();
        if (this.hideCallback != null) {
            screen.setHideCallback(this.hideCallback);
            this.hideCallback = null;
        }
        return super.onBackPressed();
    }

    private static void playMatchingSound() {
        SoundManager.loadMusicGroup("sound/se/matching.mp3");
    }

}
