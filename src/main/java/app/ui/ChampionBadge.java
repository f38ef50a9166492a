/*
 * Builds a fixed 130 by 40 rank badge from three layered sprites: a background, a trophy icon
 * scaled to 60 high and shifted 10 to the right, and the rank number as a half-scale label shifted
 * 46 to the left. The top3Bg flag picks both the background image and the label colour.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import ui.LabelFactory;
import ui.SpriteFactory;

public class ChampionBadge extends Group {
  public ChampionBadge(int rank, boolean top3Bg) {
    setSize(130.0F, 40.0F);
    SpriteWrapper.placeAtIndex(
        this,
        SpriteFactory.createSprite(top3Bg
            ? "images/ui/common/rank/rank-xingxingdi2.png"
            : "images/ui/common/rank/rank-xingxingdi.png"),
        16);
    Image trophy = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
    SpriteHelper.fitHeight(trophy, 60.0F);
    SpriteWrapper.placeAtIndexOffset(this, trophy, 8, 10.0F, 0.0F);
    SpriteWrapper.placeAtIndexVertexOffset(
        this,
        LabelFactory.createInfoLabelColored(rank + "", 0.5F, badgeColor(top3Bg)),
        16,
        1,
        -46.0F,
        0.0F);
  }

  /**
   * Gives null for top-three badges, leaving the colour choice to the label factory, and a fixed
   * RGB colour otherwise.
   */
  private static com.badlogic.gdx.graphics.Color badgeColor(boolean top3Bg) {
    if (top3Bg)
      return null;
    return GameUtils.rgb(86, 46, 161);
  }
}
