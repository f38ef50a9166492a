package app.level;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.item.LevelData;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.GameEvents;
import game.ball.BallSystem;
import game.core.SoundManager;
import buttons.ImageButton;

public class QuitScreen extends PregameDialog {

    public QuitScreen(LevelData levelData) {
        super(levelData);
        // The screen accepts no input on itself. Only its buttons respond.
        this.interactive=false;
        levelPanel.rewardButton.clickListener=QuitScreen::returnToMenu;

    }

    private static void returnToMenu(ImageButton b) {
        ViewStack.push(GameScene.getInstance());
    }

    /**
     * Attached to the view currently on top of the stack rather than pushed as a new view.
     */
    public static void show(LevelData data){
        PregameDialog dialog=new QuitScreen(data);
        ViewStack.top().addChild(dialog);
        dialog.show();
    }

    /**
     * The start event fires before the balls are set up. Props are consumed last, after the game
     * stage has been pushed.
     */
    @Override
    public void startLevel() {
        GameEvents.LevelEvents.onStart.invoke(levelData);
        BallSystem.setupBalls(levelData);
        ViewStack.push(new GameStage());
        SoundManager.stopAllSounds();
        consumeSelectedProps();
    }


}
