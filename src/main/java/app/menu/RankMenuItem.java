/*
 * Rank menu entry that reports level id 1 and builds its content through addPetIcon. When it
 * transitions, it creates a RankScreen, attaches it to progress, shows it and returns it.
 */
package app.menu;

import app.toolkit.ImageFactory;

import game.rank.RankScreen;

import app.ui.popup.PopupView;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 排行入口
 */
public class RankMenuItem extends LevelEntryScene {
    public RankMenuItem() {
        Actor rankIcon = ImageFactory.createImageFromPath("images/ui/menu/icon-rank.png");
        addPulsingChild(rankIcon);
    }

    @Override
    protected int getLevelId() {
        return 1;
    }

    @Override
    public ActionScene getRelatedScene() {
        // Returns a fresh instance on every call, not this one.
        return new RankMenuItem();
    }

    @Override
    protected void buildContent() {
        addPetIcon();
    }

    @Override
    protected PopupView getTransitionTarget() {
        PopupView rankView = new RankScreen();
        progress.addActor(rankView);
        rankView.show();
        return rankView;
    }
}
