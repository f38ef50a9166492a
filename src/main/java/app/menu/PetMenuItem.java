/*
 * Menu entry that calls the parent constructor with an empty name and suppresses the text label.
 * It adds the pet icon and sizes itself from a scaled base image. On transition it creates a
 * chapter screen, adds it to progress, shows it and returns it.
 */
package app.menu;

import app.toolkit.ImageFactory;

import app.sprite.SpriteHelper;

import app.ui.popup.PopupView;

import app.ui2.ChapterScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class PetMenuItem extends EntranceScene {
    public PetMenuItem() {
        super("");
        Actor petIcon = ImageFactory.createImageFromPath("images/ui/menu/zj-rukouicon.png");
        addPulsingChild(petIcon);
    }

    @Override
    protected int getLevelId() {
        return 0;
    }

    // 重写父亲添加按钮的文字
    @Override
    protected void buildLabel(String name) {
    }

    @Override
    public EntranceScene getRelatedScene() {
        // Each call builds a new PetMenuItem rather than returning this one.
        return new PetMenuItem();
    }

    @Override
    protected void buildContent() {
        Actor iconBase = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-di.png");
        SpriteHelper.scaleBy(iconBase, 0.6F);
        // Size is read after scaling, so a 200x100 base becomes 120x60 and the entry is 110x50.
        setSize(iconBase.getWidth() - 10.0F, iconBase.getHeight() - 10.0F);
        layout2.placeAt(iconBase);
    }

    @Override
    protected PopupView getTransitionTarget() {
        PopupView zhuJiangView = new ChapterScreen();
        progress.addActor(zhuJiangView);
        zhuJiangView.show();
        return zhuJiangView;
    }
}
