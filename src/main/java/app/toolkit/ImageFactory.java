/*
 * Builds scene2d Image actors from a color, a texture region, a cached texture path or a
 * nine-patch, setting the size and centering the origin where each needs it.
 */
package app.toolkit;

import app.resources.TextureCache;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageFactory {
    /**
     * Tints a shared white texture with the given color, so no color needs a texture of its own.
     */
    public static Image createImage(Color textureName, float width, float height) {
        Image img = new Image(TextureCache.getInstance().createColorTexture(Color.WHITE));
        img.setColor(textureName);
        img.setSize(width, height);
        return img;
    }

    /**
     * Origin alignment 1 is center, so rotation and scaling pivot on the middle of the image.
     */
    public static Image createImageFromTexture(TextureRegion textureData) {
        setLinearFilter(textureData);
        Image img = new Image(textureData);
        img.setOrigin(1);
        return img;
    }

    public static Image createImageFromPath(String texturePath) {
        TextureRegion textureData = TextureCache.getInstance().getTexture(texturePath);
        setLinearFilter(textureData);
        Image img = new Image(textureData);
        img.setOrigin(1);
        return img;
    }

    /**
     * Stretches the texture as a nine-patch with the given border sizes to width by height.
     */
    public static Image createNinePatchImage(String texturePath, float width, float height, int left, int right,
                                                 int top, int bottom) {
        // Unlike the other path-based factory, this one applies no linear filter.
        NinePatch ninePatch = new NinePatch(
                TextureCache.getInstance().getTexture(texturePath), left, right, top, bottom);
        NinePatchDrawable region = new NinePatchDrawable(ninePatch);
        Image img = new Image(region);
        img.setSize(width, height);
        img.setOrigin(1);
        return img;
    }

    /**
     * Sets the filter on the whole texture, so every region drawn from that texture is smoothed,
     * not only this one.
     */
    private static void setLinearFilter(TextureRegion textureData) {
        textureData.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }
}
