/*
 * Small menu widget for the pass: a background fitted to a width of 100, the pass key icon, and a
 * framed label that starts as "No Ads". A forever action replaces that text with the activity's
 * remaining time on every act. Tapping the icon group opens the pass popup.
 */
package app.pass2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.ScaledFrame;

import app.ui3.FixLabel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.PressStateListener;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import pass.PassActivity;

import ui.LabelFactory;
import ui.SpriteFactory;

public class PassPromoPanel extends Group {
  public PassPromoPanel() {
    // With transform off, children draw without the group's scale or rotation, and the group adds
    // no extra batch flush.
    this.setTransform(false);
    Group iconAndTimer = new Group();
    Image bg = SpriteFactory.createSprite("images/ui/menu/win-actdi.png");
    SpriteHelper.fitWidth(bg, 100.0F);
    SpriteWrapper.setSizeFrom(iconAndTimer, bg);
    // Order matters: the background is fitted first, the inner group copies its size, and the
    // panel copies the group's size.
    SpriteWrapper.setSizeFrom(this, iconAndTimer);
    Image icon = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
    SpriteHelper.fitWidth(icon, 75.0F);
    SpriteWrapper.placeAt(iconAndTimer, icon);

    Image countWrapper = SpriteFactory.createSprite(
        "images/ui/menu/zhu-huodongdi2.png");
    FixLabel freeTimeLabel = LabelFactory.createInfoLabel("No Ads", 0.4F);
    ScaledFrame timeCountDownDisplay = new ScaledFrame(countWrapper, freeTimeLabel);
    SpriteWrapper.placeAtIndex(iconAndTimer , timeCountDownDisplay , 4);
    // Runs on every act, so the "No Ads" text is replaced as soon as the first act happens.
    this.addAction(Actions.forever(Actions.run(() -> updateGift(timeCountDownDisplay))));
    iconAndTimer.addListener(new PressStateListener(PassPromoPanel::onTap));
  }

  private static void updateGift(ScaledFrame display) {
    FixLabel descLabel = display.getFrame();
    descLabel.setText(GameUtils.formatDurationShort(PassActivity.getInstance().getRemainingTime()));
  }

  private static void onTap(Actor actor) {
    PassActivity.openPassPopup();
  }
}
