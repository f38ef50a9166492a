/*
 * Help popup that explains the pass in three illustrated steps joined by arrows, then a hint row
 * with a "Magic pass" label laid over it. Any click on the page goes to onBackPressed, and
 * handleBack removes the page from its parent. showPage is the entry point: it adds a new page to
 * the top of ViewStack and shows it.
 */
package app.pass2;

import app.toolkit.GameUtils;
import app.toolkit.StringUtils;

import app.sprite.SpriteWrapper;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ui.LabelFactory;
import ui.SpriteFactory;

public class PassHelpPage extends PopupView {
  PassHelpPage() {
    SpriteWrapper layout = new SpriteWrapper(this);
    FixLabel helpLabel = LabelFactory.createInfoLabelColored("Help",
        1.2F,
        GameUtils.rgb(246, 255, 0));
    helpLabel.setBorder(2.0F, GameUtils.rgb(255, 55, 31));
    layout.placeAtIndexOffset(helpLabel, 2, 0.0F, -50.0F);
    Table stepsRow = new Table();
    // Parallel arrays indexed by step: image passhelp-1 to 3, caption, and the gap under the
    // image. The loop bound of 3 must match their length.
    String[] stepTexts = {"Pass levels!", "Collect the magic pages!", "Unlock Rewards!"};
    int[] spacings = {0, 50, 10};
    for (int i = 0; i < 3; i++) {
      stepsRow.add(this.buildStep(StringUtils.format("images/ui/activities/pass/passhelp-%d.png", i + 1), stepTexts[i], spacings[i]))
          .center();
      // Arrows go only between steps, so three steps get two arrows, each padded by 30 on both
      // sides.
      if (i != 2) {
        Actor arrow = SpriteFactory.createSprite("images/ui/common/ty-zhuanhuan-jiantou.png");
        stepsRow.add(arrow)
            .size(arrow.getWidth(), arrow.getHeight())
            .pad(0.0F, 30.0F, 0.0F, 30.0F);
      }
    }
    layout.placeAtOffset(stepsRow, 0.0F, 50.0F);
    Table hintRow = new Table();
    hintRow.add(SpriteFactory.createSprite("images/ui/activities/pass/pass-juan1.png"))
        .padBottom(50.0F)
        .padRight(20.0F)
        .size(90.0F, 100.0F);
    // The run of spaces leaves a gap in the first line, and the highlight label is placed over it
    // below. Alignment 8 is libGDX Align.left.
    Label passLabel = LabelFactory.createInfoLabel("You can active the           \nto get additional excluesive rewards!",
        0.6F);
    passLabel.setAlignment(8);
    hintRow.add(passLabel)
        .padBottom(50.0F)
        .row();
    // Spans both columns of the new row, so it sits under the icon and the text together.
    FixLabel tapLabel = LabelFactory.createInfoLabel("Tap to continue!", 0.6F);
    hintRow.add(tapLabel)
        .colspan(2);
    hintRow.pack();
    layout.placeAtIndexOffset(hintRow, 4, 0.0F, 30.0F);
    FixLabel highlightLabel = LabelFactory.createInfoLabel("Magic pass", 0.6F);
    highlightLabel.setFontColor(GameUtils.rgb(242, 180, 56));
    highlightLabel.setBorder(1.0F, GameUtils.rgb(200, 144, 101));
    // Placed relative to hintRow, not the page, at offset 140, -10 from its index 2, so it stays
    // over the gap wherever the row lands.
    SpriteWrapper.placeAtIndexOffset(hintRow, highlightLabel, 2, 140.0F, -10.0F);
    this.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent evt, float x, float y) {
        PassHelpPage.this.onBackPressed();
      }
    });
  }

  /**
   * topMargin becomes bottom padding under the image, which sets the gap between the image and its
   * caption.
   */
  private Table buildStep(String imagePath, String text, float topMargin) {
    Table row = new Table();
    Actor sprite = SpriteFactory.createSprite(imagePath);
    FixLabel label = LabelFactory.createInfoLabel(text, 0.6F);
    row.add(sprite)
        .size(sprite.getWidth(), sprite.getHeight())
        .padBottom(topMargin)
        .row();
    row.add(label);
    return row;
  }

  public static void showPage() {
    PopupView page = new PassHelpPage();
    ViewStack.top().addActor(page);
    page.show();
  }

  @Override
  protected void handleBack() {
    this.remove();
  }
}
