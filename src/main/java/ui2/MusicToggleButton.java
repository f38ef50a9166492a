/*
 * Each click flips the stored music flag, spriteKeyB, saves it right away and has SoundManager
 * update the volume. Drawing reads the same flag every frame and lays a second texture over the
 * button art while it is false, so the overlay follows the stored value even if it is changed
 * elsewhere.
 */
package ui2;

import app.toolkit.BlendRenderer;

import data.store.StorageKeys;

import game.core.ResourceLoader;

import game.core.SoundManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Sprite-based toggle for background music that persists state through
 * {@link StorageKeys#spriteKeyB}. Displays a secondary texture whenever music is
 * disabled.
 */
public class MusicToggleButton extends SpriteButton {
    final TextureRegion background;

    public MusicToggleButton() {
        super("images/ui/setting/gameSetting/ty-yingyue.png");
        background = ResourceLoader.loadLinearTexture("images/ui/common/ty-anniuguanbi.png");
    }

    @Override
    public void click() {
        super.click();
        // A missing key counts as true, so the first click stores false.
        StorageKeys.spriteKeyB.set(!StorageKeys.spriteKeyB.get(true)).flush();
        SoundManager.updateVolume();
    }

    @Override
    protected void drawSprite(Batch batch, float parentAlpha) {
        super.drawSprite(batch, parentAlpha);
        if (!StorageKeys.spriteKeyB.get(true)) {
            // The overlay is centred on the button and shifted by 24 and -25.
            BlendRenderer.drawCentered(batch, parentAlpha, background, this, 24, -25);
        }
    }
}
