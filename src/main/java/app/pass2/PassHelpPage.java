package app.pass2;

import app.toolkit.GameUtils;
import app.toolkit.StringUtils;

import app.sprite.SpriteWrapper;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;

import o3.b_2;
import o3.f_2;

import q3.h_2;
import q3.p_2;

import r3.d_2;

import ui.LabelFactory;
import ui.SpriteFactory;

/**
 * Help popup with three steps and arrows between them; a tap anywhere closes it.
 */
public class PassHelpPage extends PopupView {
  PassHelpPage() {
    SpriteWrapper layout = new SpriteWrapper(this);
    FixLabel helpLabel = LabelFactory.createInfoLabelColored("Help",
        1.2F,
        GameUtils.rgb(246, 255, 0));
    helpLabel.setOutline(2.0F, GameUtils.rgb(255, 55, 31));
    layout.addAt(helpLabel, 2, 0.0F, -50.0F);
    p_2 stepsRow = new p_2();
    String[] stepTexts = {"Pass levels!", "Collect the magic pages!", "Unlock Rewards!"};
    // Top margin per step image, in the same order as stepTexts and passhelp-1 to passhelp-3.
    int[] spacings = {0, 50, 10};
    // Loop bound 3 must match both arrays above.
    for (int i = 0; i < 3; i++) {
      stepsRow.x2(this.buildStep(StringUtils.format("images/ui/activities/pass/passhelp-%d.png", i + 1), stepTexts[i], spacings[i]))
          .a();
      // Arrows go only between steps, so three steps give two arrows.
      if (i != 2) {
        b_2 arrow = SpriteFactory.createSprite("images/ui/common/ty-zhuanhuan-jiantou.png");
        stepsRow.x2(arrow)
            .v(arrow.T0(), arrow.G0())
            .l(0.0F, 30.0F, 0.0F, 30.0F);
      }
    }
    layout.addCentered(stepsRow, 0.0F, 50.0F);
    p_2 hintRow = new p_2();
    hintRow.x2(SpriteFactory.createSprite("images/ui/activities/pass/pass-juan1.png"))
        .o(50.0F)
        .q(20.0F)
        .v(90.0F, 100.0F);
    // The run of spaces leaves room for the Magic pass label attached over this line below.
    h_2 passLabel = LabelFactory.createInfoLabel("You can active the           \nto get additional excluesive rewards!",
        0.6F);
    passLabel.e2(8);
    hintRow.x2(passLabel)
        .o(50.0F)
        .s();
    FixLabel tapLabel = LabelFactory.createInfoLabel("Tap to continue!", 0.6F);
    hintRow.x2(tapLabel)
        .c(2);
    hintRow.v2();
    layout.addAt(hintRow, 4, 0.0F, 30.0F);
    FixLabel highlightLabel = LabelFactory.createInfoLabel("Magic pass", 0.6F);
    highlightLabel.s2(GameUtils.rgb(242, 180, 56));
    highlightLabel.setOutline(1.0F, GameUtils.rgb(200, 144, 101));
    // Placed over hintRow at offset 140, -10 to fill the gap left in passLabel's text.
    SpriteWrapper.attach(hintRow, highlightLabel, 2, 140.0F, -10.0F);
    // Any touch on the page acts as back, matching the Tap to continue hint.
    this.t0(new d_2() {
      @Override
      public void l(f_2 evt, float x, float y) {
        PassHelpPage.this.onBackPressed();
      }
    });
  }

  /**
   * topMargin shifts the image down so steps with differently sized images line up.
   */
  private p_2 buildStep(String imagePath, String text, float topMargin) {
    p_2 row = new p_2();
    b_2 sprite = SpriteFactory.createSprite(imagePath);
    FixLabel label = LabelFactory.createInfoLabel(text, 0.6F);
    row.x2(sprite)
        .v(sprite.T0(), sprite.G0())
        .o(topMargin)
        .s();
    row.x2(label);
    return row;
  }

  public static void showPage() {
    PopupView page = new PassHelpPage();
    ViewStack.top().V1(page);
    page.show();
  }

  @Override
  protected void handleBack() {
    this.o1();
  }
}
