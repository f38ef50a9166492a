package app.pass2;

import app.ui.ScaledFrame;

import app.ui3.FixLabel;
import app.ui3.ListenerFactory;
import app.ui3.PressStateListener;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;

import o3.b_2;
import o3.e_2;

import pass.PassActivity;

import ui.LabelFactory;
import ui.SpriteFactory;

/**
 * Menu button for the pass: key icon with a countdown badge; tapping opens the pass popup.
 */
public class PassPromoPanel extends e_2 {
  public PassPromoPanel() {
    this.s2(false);
    e_2 iconAndTimer = new e_2();
    q3.e_2 bg = SpriteFactory.createSprite("images/ui/menu/win-actdi.png");
    SpriteHelper.fitWidth(bg, 100.0F);
    // Both the container and this panel take their size from the 100-wide background, so the touch
    // area matches it.
    SpriteWrapper.setSizeFrom(iconAndTimer, bg);
    SpriteWrapper.setSizeFrom(this, iconAndTimer);
    q3.e_2 icon = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
    SpriteHelper.fitWidth(icon, 75.0F);
    SpriteWrapper.placeAt(iconAndTimer, icon);

    q3.e_2 countWrapper = SpriteFactory.createSprite(
        "images/ui/menu/zhu-huodongdi2.png");
    // Shows No Ads only until the first update replaces it with the remaining time.
    FixLabel freeTimeLabel = LabelFactory.createInfoLabel("No Ads", 0.4F);
    ScaledFrame timeCountDownDisplay = new ScaledFrame(countWrapper, freeTimeLabel);
    SpriteWrapper.placeAtIndex(iconAndTimer , timeCountDownDisplay , 4);
    // Refreshed on each action tick so the countdown stays current.
    this.r0(ListenerFactory.actionOf(() -> updateGift(timeCountDownDisplay)));
    // Tap handling is on the inner container, so only the sized icon area responds.
    iconAndTimer.t0(new PressStateListener(PassPromoPanel::onTap));
  }

  private static void updateGift(ScaledFrame display) {
    FixLabel descLabel = display.getFrame();
    descLabel.j2(GameUtils.formatDurationShort(PassActivity.getInstance().getRemainingTime()));
  }

  private static void onTap(b_2 actor) {
    PassActivity.openPassPopup();
  }
}
