package ui2;

import app.toolkit.BlendRenderer;

import callback.ResultCallback;

import game.core.ResourceLoader;

import game.core.SoundManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.shader.GrayscaleShader;

/**
 * Interactive button based on a single sprite asset. Handles click routing and
 * layers a faint blended copy of the sprite while pressed, providing lightweight
 * reusable feedback.
 */
public class SpriteButton extends Actor {
    /**
     * Shared by every SpriteButton, including subclasses. When it is null, presses play no sound.
     */
    public static String clickSound;
    protected final TextureRegion texture;
    public ResultCallback<SpriteButton> clickListener;
    protected final float[] colorBuffer = new float[4];
    public final InputListener inputListener;
    /**
     * Alpha multiplier for the pressed overlay. With parentAlpha 1, the overlay is drawn at 0.25.
     */
    protected final float pressScale = .25f;
    protected boolean pressed;
    public boolean dimmed;

    /**
     * Loads the button artwork at the supplied path and registers a touch
     * listener that toggles between idle and pressed states.
     *
     * @param assetPath The sprite used for the button artwork.
     */
    public SpriteButton(String assetPath) {
        texture = ResourceLoader.loadLinearTexture(assetPath);
        // The widget size follows the texture region, so the release bounds checked in touchUp
        // match the artwork.
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
        setOrigin(1);
        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //Prevent dimmed button from triggering event hooks
                if (dimmed || pointer > 0) return false;
                // Only the first pointer is accepted while not dimmed. Returning true claims the
                // touch, so touchUp is delivered for it.
                pressed = true;
                if (clickSound != null) SoundManager.loadMusicGroup(clickSound);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                // touchUp still arrives when the finger slides off. A release outside 0..width and
                // 0..height clears pressed without clicking.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) return;
                click();
            }
        };
        addListener(inputListener);
    }

    private void drawWithBlend(Batch batch, float parentAlpha) {
        ShaderProgram oldC = batch.getShader();
        // The caller's shader is put back afterwards so later widgets in the same batch are not
        // greyed.
        batch.setShader(GrayscaleShader.get());
        BlendRenderer.drawWithOffsets(batch, parentAlpha, texture, SpriteButton.this, colorBuffer);
        batch.setShader(oldC);
    }

    /**
     * Renders the base sprite and, when pressed, layers a faint copy using
     * BlendRenderer's blend modes. Dimmed buttons are drawn with the grey
     * shader instead.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (dimmed) {
            drawWithBlend(batch, parentAlpha);
        } else {
            drawSprite(batch, parentAlpha);
            if (pressed) {
                // The overlay sits between setPremultipliedBlend and restoreBlend. Skipping the
                // restore would leave the altered blend for everything drawn next.
                BlendRenderer.setPremultipliedBlend(batch);
                drawPressed(batch, parentAlpha);
                BlendRenderer.restoreBlend(batch);
            }
        }
    }

    /**
     * Invokes the externally assigned click callback with this button.
     */
    public void click() {
        if (clickListener != null) clickListener.call(this);
    }

    /**
     * Subclass hook for the overlay, drawn at pressScale times the parent alpha.
     */
    protected void drawPressed(Batch batch, float parentAlpha) {
        BlendRenderer.drawWithOffsets(batch, parentAlpha * pressScale, texture, this, colorBuffer);
    }

    protected void drawSprite(Batch batch, float parentAlpha) {
        BlendRenderer.drawWithOffsets(batch, parentAlpha, texture, this, colorBuffer);
    }
}
