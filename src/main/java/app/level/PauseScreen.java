package app.level;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.GameEvents;
import game.core.SoundManager;
import buttons.CloseButton;
import buttons.HelpButton;
import buttons.HomeButton;
import buttons.ImageButton;
import func.Callback;
import scene.Widget;
import flow.LeaveRules;

public class PauseScreen extends PopupView {


    public PauseScreen(){
        // Back does not close this screen, so the transparent button or the close button must be
        // used.
        closeOnBack=false;
        buildButtons();
        refresh();
    }

    private void buildButtons() {
        // An invisible button the size of the background, aligned over it, so tapping anywhere on
        // the background resumes the game.
        ImageButton img=new ImageButton("images/ui/common/ty-anniu-lv.png");
        img.setSize(background.getWidth(),background.getHeight());
        UiUtils.alignToEnd(img,background);
        img.getColor().alpha=0;
        addChild(img);
        PauseScreen that=this;
        img.clickListener=a->that.onContinueClicked(a);

        Widget close=new CloseButton(this);
        addChild(close);
        // The close button is anchored top right. Quit sits 130 units below it, home 130 to the
        // left, and help 90 units down and left.
        close.setPosition(getWidth()-15,getHeight()-10,18);
        ImageButton quitBtn=new ImageButton("images/ui/common/ty-home.png");
        addChild(quitBtn);
        UiUtils.alignToEnd(quitBtn,close);
        quitBtn.translate(0,-130);
        quitBtn.clickListener=that::onQuitClicked;
        Widget home=new HomeButton();
        addChild(home);
        UiUtils.alignToEnd(home,close);
        home.translate(-130,0);
        Widget help=new HelpButton();
        addChild(help);
        UiUtils.alignToEnd(help,close);
        help.translate(-90,-90);
    }

    private void onContinueClicked(ImageButton b) {
        onBackPressed();
    }

    private void onQuitClicked(ImageButton b) {
        showLeaveConfirm();
    }

    private static void exitToMenu() {
        // The current level is stored before onExit fires, so listeners can read it.
        GameEvents.LevelEvents.ExitReason.currentLevel=GameStage.instance.getLevel();
        GameEvents.LevelEvents.onExit.invoke(GameEvents.LevelEvents.ExitReason.BACK);
        SoundManager.stopAllSounds();
        ViewStack.push(GameScene.getInstance());
    }

    private void showLeaveConfirm(){
        Callback onLeave=PauseScreen::exitToMenu;
        Callback onCancel=this::onBackPressed;
        LeaveRules.getInstance().showConfirm(onLeave,onCancel);
    }
}
