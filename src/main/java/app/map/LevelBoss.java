/*
 * Builds a non-interactive 40 by 40 group with one boss animation from a json resource, offset by
 * (23, -5), scaled to a quarter and looping "idle". It also keeps the level number it was created
 * for.
 */
package app.map;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.toolkit.UiUtils;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.SpriteFactory;

import actor.AnimActor;

public class LevelBoss extends Group {
  final int level;
  final AnimActor bossActor;

  public LevelBoss(int level) {
    this.level = level;
    setTouchable(Touchable.disabled);
    setSize(40, 40);
    setZIndex(1);
    UiUtils.setDisabled(this);
    bossActor = SpriteFactory.loadTextureFiltered("images/dbres/level-bos.json", false);
    bossActor.setOffset(23, -5);
    bossActor.setZIndex(12);
    addActor(bossActor);
    bossActor.setDebug(true);
    bossActor.setScale(0.25f);
    bossActor.setAnimationName("idle", true);
    bossActor.setTime(0);
    // Applies the state at time zero to the body, so the idle pose is set at construction rather
    // than waiting for a later update.
    bossActor.getState().apply(bossActor.getBody());
  }

  public int getLevel() {
    return level;
  }

  public void playIdle() {
    bossActor.setAnimationName("idle", true);
  }
}
