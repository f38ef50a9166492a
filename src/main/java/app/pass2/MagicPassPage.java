package app.pass2;

import app.ui.Refreshable;

import app.ui3.ListenerFactory;

import app.sprite.SpriteHelper;

import q3.e_2;

import pass.PassActivity;
import pass.PassManager;

import app.menu.ActionScene;
import app.menu.EntranceScene;

import app.toolkit.GameUtils;

import app.ui.popup.PopupView;

import ui.SpriteFactory;

/**
 * Menu entrance for the pass activity, showing its remaining time and a notice marker.
 */
public class MagicPassPage extends EntranceScene implements Refreshable {
  public MagicPassPage() {
    super("Magic Pass");
    e_2 icon = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
    SpriteHelper.fitWidth(icon, 85.0F);
    addPulsingChild(icon);
    createContent();
    // Starts hidden; refreshState shows it only while the activity is open.
    L1(false);
    // refresh runs on each action tick so the countdown text and notice marker stay current.
    r0(ListenerFactory.actionOf(() -> this.refresh()));
  }

  private void refresh() {
    this.label.j2(GameUtils.formatDurationShort(
        PassActivity.getInstance().getRemainingTime()));
    this.background.L1(PassManager.getInstance().hasNotice());
  }

  @Override
  protected PopupView getTransitionTarget() {
    return PassActivity.openPassPopup();
  }

  @Override
  public ActionScene getRelatedScene() {
    // No related scene; this entrance only opens the pass popup.
    return null;
  }

  @Override
  protected int getLevelId() {
    return PassActivity.activityId;
  }

  @Override
  public void refreshState() {
    this.L1(PassActivity.getInstance().isOpen());
  }
}
