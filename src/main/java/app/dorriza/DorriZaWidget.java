/*
 * Entry panel in the game scene for the linked-coin offer. It takes the manager singleton, hides
 * itself at first, then re-reads the current step every frame through a forever action and again
 * on clicks. The widget stays visible and shows the time left while a step remains. The back
 * control resets an expired chain and then opens the offer dialog.
 */
package app.dorriza;

import app.menu.TitledScene;
import app.ui.Refreshable;
import app.ui3.ButtonSoundListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.SpriteFactory;

public class DorriZaWidget extends TitledScene implements Refreshable {
  final DorriZaManager manager;

  protected DorriZaWidget() {
    super("Linked_COIN");
    this.manager = DorriZaManager.getInstance();
    addCenteredChild(SpriteFactory.createSprite("images/ui/module/dorriZa/coin-rukou.png"), 0, 5);
    createContent();
    setVisible(false);

    DorriZaWidget self = this;
    addListener(new ButtonSoundListener(a -> self.refreshCoinInfo()));
    // Runs on every act frame, so visibility and the countdown follow the stored step without any
    // outside refresh.
    addAction(Actions.forever(Actions.run(() -> self.refreshCoinInfo())));

    progress.getRefreshables().add(this);
    refresh();
  }

  private void refreshCoinInfo() {
    DorriZaManager.CoinStep step = manager.currentStep();
    // The background shows only while the chain is on its first step.
    background.setVisible(step != null && step.step == 1);
    if (step == null) {
      this.setVisible(false);
    } else {
      this.setVisible(true);
      setTimeOrText(getTitleLabel().getFrame(), "Free coins", manager.getRemainingTime());
    }
  }

  @Override
  public void refresh() {
    if (DorriZaManager.getInstance().isLocked()) {
      this.setVisible(false);
    }

    // This only ever shows the widget; hiding when no step remains is left to refreshCoinInfo.
    if (manager.currentStep() != null) {
      this.setVisible(true);
    }
  }

  @Override
  protected void onBackClicked() {
    // Runs the reset first so an expired chain opens at step 1.
    manager.tryClaim();
    manager.createDialog();
  }
}
