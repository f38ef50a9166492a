/*
 * Base popup that builds a card panel, lets the subclass fill it, and then adds a clock row and a
 * Continue button. The subclass hooks run inside this constructor, in a fixed order: setupContent,
 * then createInfoRow. The countdown actor is named "count" and the button "btn", so other code can
 * look them up by name.
 */
package app.state;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.shop.ClockInCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import ui.ButtonFactory;
import ui.LabelBuilder;

public abstract class ContinueDialog extends PopupView {
  protected final ClockInCard panel;

  protected ContinueDialog(String title, String countText, float width, float height) {
    // The card gets this dialog as its owner and is placed on it before any content is added.
    this.panel = new ClockInCard(width, height, title, this, true);
    SpriteWrapper.placeAt(this, this.panel);
    // Called during the superclass constructor, so field initializers in the subclass have not run
    // yet.
    this.setupContent();

    // The image this returns is used only as the anchor whose vertex positions the clock row.
    Image imageNode = this.createInfoRow();
    FixLabel adLabel = LabelBuilder.create()
                                   .colored(LabelBuilder.Style.INFO, GameUtils.rgb(160, 65, 13))
                                   .text(countText)
                                   .scale(0.5f)
                                   .build();
    // Keeps the label's font fixed at the 0.5 scale instead of letting it resize.
    adLabel.setAutoResizeFont(false);
    Actor cLock = new ClockIcon(adLabel, 50.0F);
    cLock.setName("count");
    SpriteWrapper.placeAt(this.panel, cLock);
    SpriteHelper.copyVertexPosition(cLock, imageNode, 1, 4);
    LabeledBar buttonPanel = ButtonFactory.createLabeledButtonWithSize("Continue", 310.0F, 100.0F, 170.0F, 45.0F, 3);
    buttonPanel.setName("btn");
    // Continue closes the dialog the same way as the back action.
    buttonPanel.clickListener = (event)->{
      this.onContinueClicked(event);
    };
    SpriteWrapper.placeAtIndexVertexOffset(this.panel, buttonPanel, 4, 1, 0F, 18f);
  }

  private void onContinueClicked(Actor event) {
    this.onBackPressed();
  }

  protected abstract Image createInfoRow();

  protected abstract void setupContent();
}
