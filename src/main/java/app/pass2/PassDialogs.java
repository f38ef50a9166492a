/*
 * Builds two Magic Pass upsell panels, one for the revive dialog and one for the shop. Each has a
 * title, a privilege banner, two rows of paired reward icons and an Activate button. Both use
 * buildIconRow and the same click rule: a purchased pass only shows a banner, otherwise the pass
 * screen opens with a source name. The revive panel always passes the revive dialog's name, while
 * the shop panel passes whatever source string it was built with.
 */
package app.pass2;

import com.badlogic.gdx.scenes.scene2d.Group;
import game2.DialogType;

import pass.PassManager;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;

import app.ui.LabeledBar;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ui.ButtonFactory;
import ui.LabelFactory;
import ui.LabelBuilder;
import ui.SpriteFactory;

public class PassDialogs {
  /**
   * Fits each icon to a width of 65 and puts a plus label between them, padded by 15 on each side.
   * pack sizes the table so it can then be placed by offset. The row width comes to 65 + 15 +
   * label width + 15 + 65.
   */
  private static Table buildIconRow(String imageA, String imageB) {
    Image spriteA = SpriteFactory.createSprite(imageA);
    SpriteHelper.fitWidth(spriteA, 65.0F);
    Image spriteB = SpriteFactory.createSprite(imageB);
    SpriteHelper.fitWidth(spriteB, 65.0F);
    FixLabel plusLabel = LabelFactory.createPlusLabel(30.0F,
        1,
        GameUtils.rgb(92, 14, 13));
    Table row = new Table();
    row.add(spriteA);
    row.add(plusLabel).padLeft(15.0F).padRight(15.0F);
    row.add(spriteB);
    row.pack();
    return row;
  }

  /**
   * Revive panel. The background image gives the group its size, and every child is then placed
   * relative to that size through layout.
   */
  public static class ReviveDialog extends Group {
    final SpriteWrapper layout;

    public ReviveDialog() {
      this.layout = new SpriteWrapper(this);
      Image bg = SpriteFactory.createSprite("images/ui/activities/pass/pass-fuhuo-buydi.png");
      this.layout.setSizeFrom(bg);
      FixLabel titleLabel = LabelFactory.createInfoLabel("Magic Pass", 0.55F);
      titleLabel.setFontColor(GameUtils.rgb(182, 76, 8));
      // The title is placed at index 2 with vertex 1, 128 below that point. The banner and icon
      // rows sit at vertical offsets 125, 55 and -50 from the placeAtOffset origin.
      this.layout.placeAtIndexVertexOffset(titleLabel, 2, 1, 0.0F, -128.0F);
      FixLabel richText = LabelBuilder.create()
          .plain(LabelBuilder.Style.GRADIENT_INFO)
          .text("Magic Pass Privilege!")
          .scale(0.45F)
          .outline(0.45F, GameUtils.rgb(82, 59, 170))
          .build();
      this.layout.placeAtOffset(richText, 0.0F, 125.0F);
      Table rowTop = buildIconRow("images/ui/activities/pass/pass-zanshiicon1.png",
          "images/ui/activities/pass/pass-zanshiicon2.png");
      this.layout.placeAtOffset(rowTop, 0.0F, 55.0F);
      Table rowBottom = buildIconRow("images/ui/activities/pass/pass-zanshiicon3.png",
          "images/ui/activities/pass/pass-zanshiicon4.png");
      this.layout.placeAtOffset(rowBottom, 0.0F, -50.0F);
      // The button is 200 by 70 with a label scale of 0.6, and its label is moved up by 2 after
      // creation.
      LabeledBar btn = ButtonFactory.createOutlinedButton("Activate", 200.0F, 70.0F, 0.6F, 2);
      btn.getLabel().moveBy(0.0F, 2.0F);
      this.layout.placeAtIndexVertexOffset(btn, 4, 1, 0.0F, 15.0F);
      btn.clickListener = evt -> onActivate(evt);
    }

    /**
     * The purchase check comes first, so an owned pass never reopens the pass screen.
     */
    private static void onActivate(Actor evt) {
      if (PassManager.getInstance().isPurchased()) {
        GameUtils.showBanner("Purchased!");
        return;
      }
      PassScreen.showPassScreen(DialogType.DialogRevive.getName());
    }
  }

  public static class ShopDialog extends Group {
    final SpriteWrapper layout;

    /**
     * Uses the same structure as the revive panel with larger values: title scale 0.65, banner 0.5
     * and button 250 by 80. The click lambda captures source and forwards it to the pass screen.
     */
    public ShopDialog(String source) {
      this.layout = new SpriteWrapper(this);
      Image bg = SpriteFactory.createSprite("images/ui/activities/pass/pass-shop-showdi.png");
      this.layout.setSizeFrom(bg);
      FixLabel titleLabel = LabelFactory.createInfoLabel("Magic Pass", 0.65F);
      titleLabel.setFontColor(GameUtils.rgb(186, 52, 13));
      this.layout.placeAtIndexVertexOffset(titleLabel, 2, 1, 0.0F, -205.0F);
      FixLabel richText = LabelBuilder.create()
          .plain(LabelBuilder.Style.GRADIENT_INFO)
          .text("Magic Pass Privilege!")
          .scale(0.5F)
          .outline(0.5F, GameUtils.rgb(82, 59, 170))
          .build();
      this.layout.placeAtOffset(richText, 0.0F, 25.0F);
      Table rowTop = buildIconRow("images/ui/activities/pass/pass-zanshiicon1.png",
          "images/ui/activities/pass/pass-zanshiicon2.png");
      this.layout.placeAtOffset(rowTop, 0.0F, -45.0F);
      Table rowBottom = buildIconRow("images/ui/activities/pass/pass-zanshiicon3.png",
          "images/ui/activities/pass/pass-zanshiicon4.png");
      this.layout.placeAtOffset(rowBottom, 0.0F, -150.0F);
      LabeledBar btn = ButtonFactory.createOutlinedButton("Activate", 250.0F, 80.0F, 0.7F, 2);
      btn.getLabel().moveBy(0.0F, 2.0F);
      // The button uses placeAtIndexOffset at index 4, not the vertex variant the revive panel
      // uses.
      this.layout.placeAtIndexOffset(btn, 4, 0.0F, 20.0F);
      btn.clickListener = evt -> onActivate(source, evt);
    }

    private static void onActivate(String action, Actor evt) {
      if (PassManager.getInstance().isPurchased()) {
        GameUtils.showBanner("Purchased!");
        return;
      }
      PassScreen.showPassScreen(action);
    }
  }
}
