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
import game.ball.BallSystem;
import game.core.SoundManager;
import buttons.Button;
import buttons.ImageButton;
import events.Hook;
import widgets.ImageNode;
import ui.IconFactory;
import ui.LabelFactory;
import flow.LevelFlow;

public class LoseScreen extends PregameDialog {
    public static final Hook<LoseScreen> onCreate=new Hook<>();
    final int levelId;

    public LoseScreen(LevelData levelData) {
        super(levelData);
        this.levelId=levelData.getLevelId();
        onCreate.invoke(this);
        levelPanel.rewardButton.clickListener=LoseScreen::returnToMenu;

    }

    private static void restartLevel(LoseScreen that) {

        // Called through the retry flow, this reruns finishShowing to rebuild the screen.
        that.finishShowing();
    }



    private static void returnToMenu(ImageButton b) {
        ViewStack.push(GameScene.getInstance());
    }


    private void onPlayClicked(Button button) {
        // Blocks play only when the life item is locked and fewer than one life is left. In that
        // case the buy dialog opens instead.
        if (!ItemType.LIFE.isUnlocked() && LifeCounter.getInstance().getAmount()<1){
            new BuyLifeDialog().open();
        }else {
            // Selected props are spent before the balls are set up and the new stage is pushed.
            consumeSelectedProps();
            BallSystem.setupBalls(BallSystem.getBalls());
            ViewStack.push(new GameStage());
            finishHide();
            SoundManager.stopAllSounds();
        }


    }

    @Override
    protected void finishShow() {
        // Stops everything still playing from the level so the fail sound plays alone.
        SoundManager.stopAllSounds();
        SoundManager.loadMusicGroup("sound/se/fail.mp3");
        LoseScreen that=this;
        LevelFlow.startRetry(levelId,()->restartLevel(that));

    }

    @Override
    protected String getStartPropName() {
        return "losePropBtn";
    }

    @Override
    protected void createPlayButton() {
        ImageNode btn=IconFactory.createLvButtonSized(330,90);
        FixLabel label=LabelFactory.createGradientLabelBlue("Retry",125,60,2);
        LabeledBar playBtn=new LabeledBar(btn,label);
        playBtn.setName("retry");
        layout.placeAtVertexOffset(playBtn,4,1,0,18);
        LoseScreen that=this;
        playBtn.clickListener=that::onPlayClicked;
    }


}
