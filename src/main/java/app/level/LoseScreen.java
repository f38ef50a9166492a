/*
 * Shows the level-failed dialog, a PregameDialog variant whose play button retries the level. The
 * constructor records the level id, hands the screen to the static onCreate listeners, and then
 * points the panel's reward button at the main menu. When shown, it stops all sounds, plays the
 * fail sound and lets AdHelper decide on an interstitial, passing a callback that reruns
 * finishShowing.
 */
package app.level;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.item.ItemType;
import app.item.LevelData;
import app.item.LifeCounter;
import app.ui.LabeledBar;
import app.ui.popup.ViewStack;
import app.ui2.BuyLifeDialog;
import app.ui3.FixLabel;
import game.ball.Assets;
import game.core.SoundManager;
import ui2.ScalableButton;
import ui2.SpriteButton;
import app.taskqueue.ArgTaskList;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.IconFactory;
import ui.LabelFactory;
import app.battle.AdHelper;

public class LoseScreen extends PregameDialog {
    public static final ArgTaskList<LoseScreen> onCreate=new ArgTaskList<>();
    final int levelId;

    public LoseScreen(LevelData levelData) {
        super(levelData);
        this.levelId=levelData.getLevelId();
        onCreate.invoke(this);
        // Set after onCreate runs, so it replaces any listener a handler put on this button.
        levelPanel.rewardButton.clickListener=LoseScreen::returnToMenu;

    }

    private static void restartLevel(LoseScreen that) {

        that.finishShowing();
    }



    private static void returnToMenu(SpriteButton b) {
        ViewStack.push(GameScene.getInstance());
    }


    private void onPlayClicked(ScalableButton button) {
        // Blocks a retry only when the life item is inactive and no lives remain. With the item
        // active, zero lives still allow a retry.
        if (!ItemType.LIFE.isActive() && LifeCounter.getInstance().getAmount()<1){
            new BuyLifeDialog().open();
        }else {
            // Consumes the selected props and starts the assets before GameStage is pushed and
            // this dialog hides.
            consumeSelectedProps();
            Assets.start(Assets.getAtlas());
            ViewStack.push(new GameStage());
            finishHide();
            SoundManager.stopAllSounds();
        }


    }

    @Override
    protected void finishShow() {
        SoundManager.stopAllSounds();
        SoundManager.loadMusicGroup("sound/se/fail.mp3");
        LoseScreen that=this;
        AdHelper.maybeShowInterstitial(levelId,()->restartLevel(that));

    }

    @Override
    protected String getStartPropName() {
        return "losePropBtn";
    }

    @Override
    protected void createPlayButton() {
        Image btn=IconFactory.createLvButtonSized(330,90);
        FixLabel label=LabelFactory.createGradientLabelBlue("Retry",125,60,2);
        LabeledBar playBtn=new LabeledBar(btn,label);
        playBtn.setName("retry");
        layout.placeAtIndexVertexOffset(playBtn,4,1,0,18);
        LoseScreen that=this;
        playBtn.clickListener=that::onPlayClicked;
    }


}
