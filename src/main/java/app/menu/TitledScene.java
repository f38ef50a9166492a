package app.menu;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.ui.ScaledFrame;

import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import o3.b_2;

import q3.e_2;

import ui.LabelFactory;
import ui.SpriteFactory;

public abstract class TitledScene extends BaseScene {
    private final String prefix;

    protected TitledScene(String prefix) {
        this.prefix = prefix;
        buildBackground();
        // The whole scene acts as a back button: touching it calls onBackClicked.
        this.t0(new PressStateListener(this::onTitleTouched));
    }

    private void onTitleTouched(b_2 e) {
        this.onBackClicked();
    }

    protected void buildBackground() {
        b_2 bg = SpriteFactory.createSprite("images/ui/menu/ty-act-diban.png");
        // Children are named from the prefix so getTitleLabel can find them by name later.
        bg.w1(this.prefix + "Bg");
        SpriteWrapper.setSizeFrom(this, bg);

        e_2 titleBg = SpriteFactory.createSprite("images/ui/menu/ty-act-diban2.png");
        FixLabel title = LabelFactory.createInfoLabel("xxD xxh", 0.4F);
        ScaledFrame titleWrapper = new ScaledFrame(titleBg, title);
        titleWrapper.w1(this.prefix + "title");
        SpriteWrapper.placeAtIndexVertexOffset(this, titleWrapper, 4, 1, 0, 20);
    }

    @Override
    protected void createContent() {
        super.createContent();
        // Runs after super creates background, which is null before this point.
        this.background.k1(-5, -5);
    }


    protected abstract void onBackClicked();

    protected void addCenteredChild(b_2 child, float v, float v1) {
        Y1(getTitleLabel(), child);
        SpriteHelper.setAlignedPositionOffset(child, 1, v, v1);
    }

    protected ScaledFrame getTitleLabel() {
        // The cast is valid only because buildBackground registered a ScaledFrame under prefix +
        // "title".
        return (ScaledFrame) i2(this.prefix + "title");
    }
}
