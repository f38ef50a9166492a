/*
 * Connects the marsh quest held in ZaldaTor to the map's user interface. A lazily created
 * singleton registers onLevelResult as a default level-result handler when it is first made, so
 * quest progress is counted only once getInstance has been called. show picks the popup for a
 * visit from the quest's stored state, while onLevelResult updates that state and queues the marsh
 * screen to replay the move. As a guide step it is triggered whenever a run is in progress.
 */
package app.marsh;

import app.battle.GuideSequencer;
import app.control.TickController;
import app.event.NoOpCallback;
import app.event2.Listeners;
import app.game.play.GameScene;
import app.sprite.SpriteHelper;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.zaldator.MarshMenuScreen;
import app.zaldator.MarshQuestScene;
import app.zaldator.ZaldaTorButton;
import app.zaldator.ZaldaTorScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.GameRegistry;
import flow.FlowStage;
import ui.SpriteFactory;

/**
 * The marsh quest on the level map: its entry button, the screen each visit opens (join, retry or
 * the marsh itself), the progress shown after each level of a run, and the warning that leaving a
 * level loses the run.
 */
public class MarshScreen extends NoOpCallback implements GuideSequencer.GuideStep {
    /**
     * Set on the first getInstance call and kept from then on.
     */
    private static MarshScreen instance;

    private ShaderProgram shader;
    private ZaldaTorButton button;

    private MarshScreen() {
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(this::onLevelResult));
    }

    public static MarshScreen getInstance() {
        if (instance == null) {
            instance = new MarshScreen();
        }
        return instance;
    }

    /**
     * The water ripple the marsh screens draw with; u_time drives it. A shader that fails to
     * compile leaves the screens drawing plainly.
     */
    public ShaderProgram getShader() {
        // Compiled once on first use and reused by every marsh screen afterwards.
        if (shader == null) {
            shader = new ShaderProgram(Gdx.files.internal("shader/baseVertex.vert"), Gdx.files.internal("shader/marshWater.frag"));
        }
        return shader;
    }

    /**
     * Opens what the quest has for the player now: the join dialog before a run, the retry offer
     * after a lost one, otherwise the marsh (playing the last move when needAction is set).
     */
    public static void show(boolean needAction) {
        ZaldaTor quest = ZaldaTor.getInstance();
        // Refreshing first clears a previous day's run, so the checks below read today's state.
        quest.refresh();
        PopupView screen;
        if (!quest.isJoined()) {
            screen = new MarshMenuScreen();
        } else if (quest.isDefeated() && !needAction) {
            screen = new MarshQuestScene();
        } else {
            screen = createNormalScreen(needAction);
        }
        // Added to the top view of ViewStack, so it appears above whatever is open.
        ViewStack.top().addActor(screen);
        screen.show();
    }

    public static PopupView createNormalScreen(boolean needAction) {
        return new ZaldaTorScreen(needAction);
    }

    /**
     * Counts a level of a running quest; the marsh then shows the move once the map is back.
     */
    private void onLevelResult(GameRegistry.ResultListeners.LevelResult result) {
        ZaldaTor quest = ZaldaTor.getInstance();
        // Results outside a run, or after the run has ended, change nothing and queue no screen.
        if (!quest.isRunning()) {
            return;
        }
        switch (result) {
            case NEW_WIN:
            case OLD_WIN:
                quest.onLevelWon();
                break;
            default:
                // Every result other than the two win kinds counts as a loss.
                quest.onLevelLost();
                break;
        }
        // The screen is queued in the dialog flow stage instead of shown now, so it opens when
        // that stage runs the controller.
        FlowStage.DIALOG.enqueue(true, new TickController() {
            private void onHidden(PopupView view) {
                // Called when the marsh screen hides, letting the queued step report that it is
                // done.
                notifyListener();
            }

            @Override
            protected void update() {
                PopupView screen = createNormalScreen(true);
                ViewStack.top().addActor(screen);
                screen.show();
                screen.setHideCallback(this::onHidden);
            }
        });
    }

    /**
     * The map is up: its entry button (GameScene's top row holds it) is refreshed with the map.
     */
    @Override
    public void onStop() {
        // Only the first call looks the button up, so it is added to the refreshables list once.
        if (button != null) {
            return;
        }
        button = GameScene.getInstance().getTopButton().findChild(ZaldaTorButton.class);
        GameScene.getInstance().getRefreshables().add(button);
    }

    /**
     * Leaving a level during a run loses the run.
     */
    @Override
    public boolean isTriggered(int stage) {
        // The stage argument is not used.
        return ZaldaTor.getInstance().isRunning();
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public Actor createActor(float size) {
        // The icon is scaled to fit a size by size square.
        Image icon = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-rukou.png");
        SpriteHelper.fitInside(icon, size, size);
        return icon;
    }
}
