/*
 * Shows the in-level pause popup, which the Back key does not close. A transparent button the size
 * of the background resumes play through onBackPressed. A close button sits in the top-right
 * corner, with the quit, music and sound-effect buttons placed around it. Quit hands
 * GuideSequencer a leave callback and a cancel callback; leaving reports BACK for the current
 * level to the result handlers, stops sounds and returns to the main scene.
 */
package app.level;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.GameRegistry;
import game.core.SoundManager;
import ui2.CloseButton;
import ui2.SoundEffectToggleButton;
import ui2.MusicToggleButton;
import ui2.ScalableButton;
import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.battle.GuideSequencer;

public class PauseScreen extends PopupView {


    public PauseScreen(){
        closeOnBack=false;
        buildButtons();
        refresh();
    }

    private void buildButtons() {
        ScalableButton img=new ScalableButton("images/ui/common/ty-anniu-lv.png");
        // Alpha 0 keeps the button invisible while it still catches taps over the background area.
        img.setSize(background.getWidth(),background.getHeight());
        UiUtils.alignToEnd(img,background);
        img.getColor().a=0;
        addActor(img);
        PauseScreen that=this;
        img.clickListener=a->that.onContinueClicked(a);

        Actor close=new CloseButton(this);
        addActor(close);
        // Align 18 is top-right, so the close button's top-right corner sits 15 units in and 10
        // units down from this popup's corner.
        close.setPosition(getWidth()-15,getHeight()-10,18);
        ScalableButton quitBtn=new ScalableButton("images/ui/common/ty-home.png");
        addActor(quitBtn);
        UiUtils.alignToEnd(quitBtn,close);
        quitBtn.moveBy(0,-130);
        quitBtn.clickListener=that::onQuitClicked;
        Actor home=new MusicToggleButton();
        addActor(home);
        UiUtils.alignToEnd(home,close);
        home.moveBy(-130,0);
        Actor help=new SoundEffectToggleButton();
        addActor(help);
        UiUtils.alignToEnd(help,close);
        help.moveBy(-90,-90);
    }

    private void onContinueClicked(ScalableButton b) {
        onBackPressed();
    }

    private void onQuitClicked(ScalableButton b) {
        showLeaveConfirm();
    }

    private static void exitToMenu() {
        // The handler must be set to the current level before the listeners are invoked with BACK.
        GameRegistry.ResultListeners.LevelResult.resultHandler=GameStage.instance.getLevel();
        GameRegistry.ResultListeners.resultHandlers.invoke(GameRegistry.ResultListeners.LevelResult.BACK);
        SoundManager.stopAllSounds();
        ViewStack.push(GameScene.getInstance());
    }

    private void showLeaveConfirm(){
        VoidCallback onLeave=PauseScreen::exitToMenu;
        VoidCallback onCancel=this::onBackPressed;
        GuideSequencer.getInstance().enqueueGuide(onLeave,onCancel);
    }
}
