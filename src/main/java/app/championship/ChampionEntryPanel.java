/*
 * Places the championship-rank entrance in a menu layout: a constantly spinning decoration, an
 * icon, and a remaining-time label moved onto the icon's position. The panel starts hidden.
 * refresh() shows it once ChampionPanel allows entry and never hides it again. Opening the
 * entrance transitions to whatever ChampionPanel.showRankScreen() returns. The content and label
 * build hooks are left empty, so only the constructor's layout is shown.
 */
package app.championship;

import app.ui.Refreshable;

import championship.ChampionManager;
import championship.ChampionPanel;

import app.ui.popup.PopupView;

import app.menu.EntranceScene;
import app.menu.ActionScene;

import app.toolkit.GameUtils;

import app.ui3.FixLabel;

import ui.SpriteFactory;
import ui.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.sprite.SpriteHelper;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ChampionEntryPanel extends EntranceScene implements Refreshable {
    ChampionManager championData = ChampionManager.getInstance();
    ChampionPanel config = ChampionPanel.getInstance();
    public ChampionEntryPanel() {
        super("Champion Rank");
        Actor anniu = SpriteFactory.createSprite("images/ui/module/championship/champion-rukou1.png");
        // This turns the sprite by -5 degrees every 0.1 s with no end, which is 50 degrees per
        // second.
        anniu.addAction(Actions.forever(Actions.rotateBy(-5, 0.1f)));
        layout2.placeAt(anniu);
        Image icon = (Image) (iconBase = SpriteFactory.createSprite("images/ui/module/championship/champion-rukou1-2.png"));

        layout2.placeAtIndex(icon, 4);
        // The time text is read once here. Nothing in this class updates it afterward.
        FixLabel timeLabel = label = LabelFactory.createInfoLabelColored(championData.getRemainingTimeText(), 0.5f, GameUtils.rgb(0x80, 0x2c, 0x0c));
        layout2.placeAt(timeLabel);
        // Copying the icon's position puts the time label on top of the icon rather than where
        // layout2 placed it.
        SpriteHelper.copyPositionFrom(label, iconBase);
        // The panel stays hidden until refresh() sees that entry is allowed.
        setVisible(false);
    }

    @Override
    protected PopupView getTransitionTarget() {
        return config.showRankScreen();
    }

    @Override
    public ActionScene getRelatedScene() {
        return null;
    }

    @Override
    protected int getLevelId() {
        return 0;
    }

    @Override
    protected void buildContent() {

    }

    @Override
    protected void buildLabel(String id) {

    }

    @Override
    public void refresh() {
        // This is one-way: once the panel is visible, a later canEnter() of false does not hide
        // it.
        if (!isVisible() && config.canEnter())
            setVisible(true);
    }


}
