/*
 * Draws a single TextureRegion with the batch's full transform draw. The actor is sized to the
 * region when it is built, and additive blending is optional. draw() saves the batch's tint and
 * blend functions, applies the actor's colour times parentAlpha, draws, and then puts both back.
 */
package app.ui4;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.core.ResourceLoader;

/**
 * Draws one texture region with the actor's position, origin, scale, rotation and colour.
 * With additive blending on, the region brightens what lies below it (star and ball flashes).
 */
public class TextureActor extends Actor {
    private final TextureRegion region;
    private boolean additive;

    public TextureActor(String path) {
        this(ResourceLoader.loadLinearTexture(path));
    }

    public TextureActor(TextureRegion region) {
        this.region = region;
        // The actor takes the region's size, so origin and alignment refer to the artwork.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * Switches the blend to GL_SRC_ALPHA, GL_ONE while this actor draws.
     */
    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // cpy() is needed because the batch's getColor hands back its own Color object. Without
        // the copy, the saved tint would change along with the setColor that follows.
        Color old = batch.getColor().cpy();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        // With GL_ONE as the destination factor, the drawn colour is added to what is already
        // there. A black region therefore leaves the scene unchanged, and brighter texels lighten
        // it.
        if (additive) batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        // The batch's previous blend and tint are put back for whatever draws next.
        if (additive) batch.setBlendFunction(src, dst);
        batch.setColor(old);
    }
}
