/*
 * Describes one hole a gem can be set into: its offset, the gem kind it takes, a display height,
 * and whether it is filled. getGemImage builds that gem's sprite scaled to the height.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import app.sprite.SpriteHelper;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.SpriteFactory;

public class InlayHoleData {
    /**
     * Starts false, and only setHasGem changes it.
     */
    boolean hasGem = false;
    final Vector2 position;
    final GardeMexGem gem;
    final float height;

    public InlayHoleData(Vector2 position, GardeMexGem gem, float height) {
        this.position = position;
        this.gem = gem;
        this.height = height;
    }

    public Vector2 getAnimationPosition(Group container) {
        // Copies position so the stored offset stays unchanged. For example, an offset of (10,
        // -20) in a 200 by 100 container gives (110, 30), because the offset is measured from the
        // container's centre.
        Vector2 point = new Vector2(position);
        point.x += container.getWidth() * 0.5f;
        point.y += container.getHeight() * 0.5f;
        return point;
    }

    public GardeMexGem getGem() {
        return gem;
    }

    public Image getGemImage() {
        Image gemImage = SpriteFactory.createSprite(gem.getImagePath());
        SpriteHelper.fitHeight(gemImage, height);
        return gemImage;
    }

    public float getHeight() {
        return height;
    }

    public Vector2 getPosition() {
        return position;
    }

    public boolean isHasGem() {
        return hasGem;
    }

    public void setHasGem(boolean hasGem) {
        this.hasGem = hasGem;
    }
}
