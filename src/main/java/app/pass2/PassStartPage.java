/*
 * Intro dialog for the Magic Pass, built on ContinueDialog with a fixed title, a duration text and
 * a size of 700 by 520. It adds a hint image and a banner of explanatory text. Pressing back opens
 * the pass popup and sets its hide callback, so the stored callback runs only once that popup is
 * hidden.
 */
package app.pass2;

import java.util.Objects;

import app.state.ContinueDialog;

import app.sprite.SpriteWrapper;

import app.ui.ScaledFrame;

import app.ui.popup.PopupView;

import app.ui3.FixLabel;

import callback.Callback;

import pass.PassActivity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.IconFactory;
import ui.LabelBuilder;
import ui.SpriteFactory;

public class PassStartPage extends ContinueDialog {
  final Callback callback;

  public PassStartPage(Callback callback) {
    super("Magic Pass",
        "29D 23h",
        700.0F, 520.0F);
    this.callback = callback;
  }

  @Override
  protected Image createInfoRow() {
    Image sprite = SpriteFactory.createSprite(
        "images/ui/activities/pass/pass-start-tishi.png");
    SpriteWrapper.placeAtIndexOffset(this.panel, sprite, 2, 0.0F, -35.0F);
    return sprite;
  }

  @Override
  protected void setupContent() {
    Image bgImage = IconFactory.createBannerWide(610.0F, 115.0F);
    FixLabel infoText = LabelBuilder.create()
        .plain(LabelBuilder.Style.GRADIENT_INFO)
        .text("Pass levels to collect Magic pages and win rewards!\nActivate Magic Pass get extra treasure!")
        .scale(0.49F)
        .build();
    ScaledFrame frame = new ScaledFrame(bgImage, infoText);
    SpriteWrapper.placeAtIndexOffset(panel, frame, 4, 0.0F, 55.0F);
  }

  /**
   * The hidden popup is passed in but ignored; only the constructor's callback is invoked.
   */
  private void runCallback(PopupView closedPopup) {
    this.callback.invoke();
  }

  @Override
  public boolean onBackPressed() {
    PopupView popup = PassActivity.openPassPopup();
    // If no popup is returned, this throws a NullPointerException before the hide callback is set
    // or the base back handling runs.
    Objects.requireNonNull(popup);
    popup.setHideCallback(popup1 -> PassStartPage.this.runCallback(popup1));
    return super.onBackPressed();
  }
}
