/*
 * Entry button for the Marsh screen: it writes ZaldaTor's remaining time into its title every
 * frame, opens the screen on click, and on refresh stays visible while unfinished or shows
 * "Defeat".
 */
package app.zaldator;

import app.marsh.ZaldaTor;
import app.marsh.MarshScreen;
import app.menu.TitledScene;
import app.ui.Refreshable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.SpriteFactory;

public class ZaldaTorButton extends TitledScene implements Refreshable {

    ZaldaTor state;

    public ZaldaTorButton() {
        super("marsh");
        state = ZaldaTor.getInstance();
        addCenteredChild(SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-rukou.png"), 2.0f, 0.0f);
        // The forever action calls onClicked on every act, so the title countdown updates each
        // frame.
        addAction(Actions.forever(Actions.run(() -> onClicked())));
    }

    private void onClicked() {
        if (state.isDefeated()) {
            return;
        }
        // Left unchanged once defeated so the "Defeat" text set by refresh stays.
        getTitleLabel().getFrame().setText(state.getRemainingTimeText());
    }

    @Override
    protected void onBackClicked() {
        MarshScreen.show(false);
    }

    @Override
    public void refresh() {
        state.refresh();
        if (state.isDefeated()) {
            getTitleLabel().getFrame().setText("Defeat");
            setVisible(true);
            return;
        }
        setVisible(!state.isFinished());
    }
}
