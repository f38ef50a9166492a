/*
 * Abstract scene with a backdrop sized from a sprite and a title frame that is looked up later by
 * name. The frame's name comes from the prefix, so getTitleLabel and addCenteredChild work only
 * after buildBackground has run. A press anywhere on the scene calls onBackClicked.
 */
package app.menu;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.ui.ScaledFrame;

import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelFactory;
import ui.SpriteFactory;

public abstract class TitledScene extends BaseScene {
    private final String prefix;

    protected TitledScene(String prefix) {
        this.prefix = prefix;
        buildBackground();
        this.addListener(new PressStateListener(this::onTitleTouched));
    }

    private void onTitleTouched(Actor e) {
        this.onBackClicked();
    }

    protected void buildBackground() {
        Actor bg = SpriteFactory.createSprite("images/ui/menu/ty-act-diban.png");
        bg.setName(this.prefix + "Bg");
        SpriteWrapper.setSizeFrom(this, bg);

        Image titleBg = SpriteFactory.createSprite("images/ui/menu/ty-act-diban2.png");
        FixLabel title = LabelFactory.createInfoLabel("xxD xxh", 0.4F);
        ScaledFrame titleWrapper = new ScaledFrame(titleBg, title);
        titleWrapper.setName(this.prefix + "title");
        // The name prefix + "title" is how getTitleLabel finds this frame; changing either side
        // breaks the lookup and its cast.
        SpriteWrapper.placeAtIndexVertexOffset(this, titleWrapper, 4, 1, 0, 20);
    }

    @Override
    protected void createContent() {
        super.createContent();
        // Must come after super.createContent, which creates background.
        this.background.moveBy(-5, -5);
    }


    protected abstract void onBackClicked();

    protected void addCenteredChild(Actor child, float v, float v1) {
        // Inserted behind the title frame so it is drawn underneath it.
        addActorBefore(getTitleLabel(), child);
        SpriteHelper.setAlignedPositionOffset(child, 1, v, v1);
    }

    protected ScaledFrame getTitleLabel() {
        return (ScaledFrame) findActor(this.prefix + "title");
    }
}
