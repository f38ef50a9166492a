/*
 * Builds the championship tile shown in a list: a background-sized panel with a title, a feather
 * icon and count, and a challenge button. The feather count is read from ChampionManager at
 * construction, and refresh() reads it again. Pressing the button asks ChampionPanel for the rank
 * screen and then sends the chapter screen its back action. The button is disabled only at
 * construction when ChampionPanel reports that entry is not allowed, and refresh() never re-checks
 * it.
 */
package app.championship;

import app.ui.LabeledBar;

import championship.ChampionManager;
import championship.ChampionPanel;

import app.toolkit.UiUtils;
import app.toolkit.GameUtils;

import app.ui2.ChapterScreen;

import app.widget.AbstractListWidget;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.ButtonFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

public class ChampionBanner extends AbstractListWidget  {
    ChampionManager championData = ChampionManager.getInstance();
    ChampionPanel config = ChampionPanel.getInstance();
    FixLabel countLabel;
    LabeledBar challengeButton;
    public ChampionBanner(ChapterScreen chapterScreen) {
        // The widget takes its size from this sprite first, because every later placement offset
        // is measured against that size.
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/module/championship/champion-rukou3-2.png"));
        Actor titleLabel = LabelFactory.createInfoLabelColored("Champion Challenge", 0.5f, GameUtils.rgb(0x0f, 0x1c, 0x50));
        SpriteWrapper.placeAtOffset(this, titleLabel, 0, -73);

        Image feather = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
        SpriteHelper.fitHeight(feather, 56);
        SpriteWrapper.placeAtIndexVertexOffset(this, feather, 4, 1, -42, 131);
        // Only the initial value is set here; refresh() rewrites the same label from championData.
        countLabel = LabelFactory.createNumLabel(championData.getFeather()+"", 0.5f);
        countLabel.setBorder(1, GameUtils.rgb(0x9d, 0x40, 0x12));
        SpriteWrapper.placeAtIndexVertexOffset(this, countLabel, 4, 1, 15, 131);

        LabeledBar b = challengeButton = ButtonFactory.createOutlinedButton("Challenge", 255, 80, 0.65f, 2);
        SpriteWrapper.placeAtIndexOffset(this, b, 4, 0 ,22);
        b.clickListener = ( event) -> {
            onChallengeClick(chapterScreen, event);
        };
        // This entry check runs once, so a banner built while entry is closed keeps a disabled
        // button until it is rebuilt.
        if(!config.canEnter())
            UiUtils.setDisabled(challengeButton);
    }

    /**
     * The rank screen is requested first, and only then is the chapter screen's back handler run.
     * The event actor is passed in but not read.
     */
    private static void onChallengeClick(ChapterScreen chapterScreen, Actor event) {
        ChampionPanel.getInstance().showRankScreen();
        chapterScreen.onBackPressed();
    }

    @Override
    public void refresh() {
        countLabel.setText(championData.getFeather()+"");
    }
}
