/*
 * Shows a non-interactive PregameDialog for a level, with the reward button returning to the main
 * scene. show adds a new dialog to the top view and displays it. startLevel notifies the level
 * listeners, starts the assets for that level, opens a GameStage, stops all sounds and only then
 * consumes the selected props.
 */
package app.level;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.item.LevelData;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.GameRegistry;
import game.ball.Assets;
import game.core.SoundManager;
import ui2.SpriteButton;

public class QuitScreen extends PregameDialog {

    public QuitScreen(LevelData levelData) {
        super(levelData);
        this.interactive=false;
        levelPanel.rewardButton.clickListener=QuitScreen::returnToMenu;

    }

    private static void returnToMenu(SpriteButton b) {
        ViewStack.push(GameScene.getInstance());
    }

    public static void show(LevelData data){
        PregameDialog dialog=new QuitScreen(data);
        ViewStack.top().addActor(dialog);
        dialog.show();
    }

    @Override
    public void startLevel() {
        GameRegistry.ResultListeners.levelListeners.invoke(levelData);
        Assets.start(levelData);
        ViewStack.push(new GameStage());
        SoundManager.stopAllSounds();
        consumeSelectedProps();
    }


}
