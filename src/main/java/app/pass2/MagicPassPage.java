/*
 * Menu entry for the Magic Pass activity: a pulsing pass icon over a countdown label, which opens
 * the pass popup. refresh makes it visible only while the activity is active. A forever action
 * keeps the remaining-time text and the notice background current on every act.
 */
package app.pass2;

import app.ui.Refreshable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.sprite.SpriteHelper;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import pass.PassActivity;
import pass.PassManager;

import app.menu.ActionScene;
import app.menu.EntranceScene;

import app.toolkit.GameUtils;

import app.ui.popup.PopupView;

import ui.SpriteFactory;

public class MagicPassPage extends EntranceScene implements Refreshable {
  public MagicPassPage() {
    super("Magic Pass");
    Image icon = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
    SpriteHelper.fitWidth(icon, 85.0F);
    addPulsingChild(icon);
    createContent();
    // Starts hidden; refresh shows it only while the activity is open.
    setVisible(false);
    // refreshData runs on each action tick so the countdown text and notice marker stay current.
    addAction(Actions.forever(Actions.run(() -> this.refreshData())));
  }

  /**
   * label and background come from EntranceScene. Here the background's visibility acts as the
   * notice marker and follows PassManager.hasNotice.
   */
  private void refreshData() {
    this.label.setText(GameUtils.formatDurationShort(
        PassActivity.getInstance().getRemainingTime()));
    this.background.setVisible(PassManager.getInstance().hasNotice());
  }

  @Override
  protected PopupView getTransitionTarget() {
    return PassActivity.openPassPopup();
  }

  @Override
  public ActionScene getRelatedScene() {
    // This entry has no related ActionScene.
    return null;
  }

  @Override
  protected int getLevelId() {
    return PassActivity.activityId;
  }

  @Override
  public void refresh() {
    this.setVisible(PassActivity.getInstance().isActive());
  }
}
