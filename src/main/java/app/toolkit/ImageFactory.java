package app.toolkit;

import app.resources.TextureCache;

import drawables.SheetDrawable;

import graphics.Filter.FilterMode;
import graphics.TextureName;

import textures.SpriteSheet;
import textures.TexturePart;

import widgets.ImageNode;

public class ImageFactory {
    /**
     * Starts from a default colour texture and then sets the name, so the image has a drawable
     * before the named texture applies.
     */
    public static ImageNode createImage(TextureName textureName, float width, float height) {
        ImageNode img = new ImageNode(TextureCache.getInstance().createColorTexture(TextureName.DEFAULT));
        img.setTextureName(textureName);
        img.setSize(width, height);
        return img;
    }

    /**
     * Sets the filter on the whole shared texture, affecting every region that uses it.
     */
    public static ImageNode createImageFromTexture(TexturePart textureData) {
        setLinearFilter(textureData);
        ImageNode img = new ImageNode(textureData);
        // Origin 1 is the centre alignment, so rotation and scale pivot at the middle.
        img.setOrigin(1);
        return img;
    }

    public static ImageNode createImageFromPath(String texturePath) {
        TexturePart textureData = TextureCache.getInstance().getTexture(texturePath);
        setLinearFilter(textureData);
        ImageNode img = new ImageNode(textureData);
        img.setOrigin(1);
        return img;
    }

    /**
     * Shows one cell, col by row, of a cols-by-rows sheet, sized to width by height.
     */
    public static ImageNode createTiledImage(String texturePath, float width, float height, int cols, int rows,
                                             int col, int row) {
        SpriteSheet spriteSheet = new SpriteSheet(
                TextureCache.getInstance().getTexture(texturePath), cols, rows, col, row);
        SheetDrawable region = new SheetDrawable(spriteSheet);
        ImageNode img = new ImageNode(region);
        img.setSize(width, height);
        img.setOrigin(1);
        return img;
    }

    private static void setLinearFilter(TexturePart textureData) {
        textureData.getTexture().setFilter(FilterMode.Linear, FilterMode.Linear);
    }
}
