/*
 * Shows the activity's gem icon under a title that counts down the remaining time. The constructor
 * builds the content, runs refresh once, then gives the title frame a forever action that calls
 * updateTitle on every act, so the countdown keeps updating. refresh is the Refreshable hook that
 * rereads the gem game state for the background, icon and visibility.
 */
package game.ui;

import app.menu.TitledScene;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.Refreshable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import temple.GemGame;
import app.gardemex2.GardeMexActivity;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.SpriteFactory;

public class TempleScreen
        extends TitledScene
        implements Refreshable
{
    Group gemImage;
    GemGame gems;
    GardeMexActivity profile;

    public TempleScreen(GardeMexActivity profile)
    {
        super(GardeMexActivity.TITLE);

        this.gemImage = UiUtils.createNonTouchableGroup();
        // gems must be set before refresh runs, since refresh reads it.
        this.gems = GemGame.getInstance();
        this.profile = profile;

        createContent();
        refresh();

        this.getTitleLabel().getFrame().addAction(Actions.forever(Actions.run(this::updateTitle)));
    }

    private void updateTitle()
    {
        String format = GameUtils.formatDurationShort(GardeMexActivity.getInstance().getRemainingTime());

        // Once the activity is no longer active, the title shows End instead of a time.
        if(!GardeMexActivity.getInstance().isActive())
            format = "End";

        this.getTitleLabel().getFrame().setText(format);
    }

    private void refreshGemIcon()
    {
        // The icon number is the level plus one, so level 0 loads gem-rukouicon1.png.
        String pathToGem = StringUtils.format("images/ui/activities/gardeMex/gem-rukouicon%d.png", gems.getLevel() + 1);
        Image gemSprite = SpriteFactory.createSprite(pathToGem);

        // After the group has been added, only its sprite is swapped. The first call instead sizes
        // the group from the sprite and adds it centered.
        if(gemImage.hasParent())
        {
            gemImage.clearChildren();
            SpriteWrapper.placeAt(gemImage, gemSprite);
            return;
        }

        SpriteWrapper.setSizeFrom(gemImage, gemSprite);
        addCenteredChild(gemImage, 0, 0);
    }

    @Override
    public void refresh()
    {
        this.background.setVisible(this.gems.getCount() > 0);
        refreshGemIcon();

        setVisible(!gems.isHidden());
    }


    @Override
    protected void onBackClicked()
    {
        new GardeMexScreen().open();
    }
}
