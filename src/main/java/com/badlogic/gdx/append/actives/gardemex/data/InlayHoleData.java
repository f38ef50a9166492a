package com.badlogic.gdx.append.actives.gardemex.data;

import app.sprite.SpriteHelper;

import geom.Point;

import scene.Container;

import widget.ImageNode;

import ui.SpriteFactory;

public class InlayHoleData {
    /**
     * Starts false and is set from outside with setHasGem.
     */
    boolean hasGem = false;
    final Point position;
    final GardeMexGem gem;
    final float height;

    public InlayHoleData(Point position, GardeMexGem gem, float height) {
        this.position = position;
        this.gem = gem;
        this.height = height;
    }

    /**
     * Returns a new point offset by half the container's size, so the stored position stays
     * unchanged. For example, (10, 20) in a 200x100 container gives (110, 70).
     */
    public Point getAnimationPosition(Container container) {
        Point point = new Point(position);
        point.x += container.getWidth() * 0.5f;
        point.y += container.getHeight() * 0.5f;
        return point;
    }

    public GardeMexGem getGem() {
        return gem;
    }

    /**
     * Builds a new sprite on every call, scaled to this hole's height.
     */
    public ImageNode getGemImage() {
        ImageNode gemImage = SpriteFactory.createSprite(gem.getImagePath());
        SpriteHelper.fitHeight(gemImage, height);
        return gemImage;
    }

    public float getHeight() {
        return height;
    }

    public Point getPosition() {
        return position;
    }

    public boolean isHasGem() {
        return hasGem;
    }

    public void setHasGem(boolean hasGem) {
        this.hasGem = hasGem;
    }
}
