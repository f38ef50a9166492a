/*
 * Settings menu entry that adds its icon at construction and builds its content through
 * addPetIcon. Its transition target is whatever SettingScreen.open returns.
 */
package app.menu;

import app.toolkit.ImageFactory;

import app.ui2.SettingScreen;

import app.ui.popup.PopupView;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 设置入口
 */
public class SetMenuItem extends LevelEntryScene {
    public SetMenuItem() {
        Actor petIcon = ImageFactory.createImageFromPath("images/ui/menu/icon-set.png");
        addPulsingChild(petIcon);
    }

    @Override
    protected void buildContent() {
        addPetIcon();
    }

    @Override
    protected PopupView getTransitionTarget() {
        SettingScreen settingScreen = new SettingScreen();
        return settingScreen.open();
    }
}
