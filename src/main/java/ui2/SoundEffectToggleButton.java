/*
 * Works like MusicToggleButton but uses the sound-effect flag, spriteKeyA. Each click flips and
 * saves the flag and then calls SoundManager.resumeAllMusic. While the flag is false, the off
 * texture is drawn over the button every frame.
 */
package ui2;

import app.toolkit.BlendRenderer;

import data.store.StorageKeys;

import game.core.ResourceLoader;

import game.core.SoundManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Mirrors {@link MusicToggleButton} but controls global sound effects using the
 * dedicated storage key.
 */
public class SoundEffectToggleButton extends SpriteButton {
    final TextureRegion background;

    public SoundEffectToggleButton() {
        super("images/ui/setting/gameSetting/ty-yinxiao.png");
        background = ResourceLoader.loadLinearTexture("images/ui/common/ty-anniuguanbi.png");
    }

    @Override
    public void click() {
        super.click();
        // A missing key counts as true, so the first click stores false, and it is saved before
        // the sound manager is called.
        StorageKeys.spriteKeyA.set(!StorageKeys.spriteKeyA.get(true)).flush();
        SoundManager.resumeAllMusic();
    }

    @Override
    protected void drawSprite(Batch batch, float parentAlpha) {
        super.drawSprite(batch, parentAlpha);
        if (!StorageKeys.spriteKeyA.get(true)) {
            // The overlay is centred on the button, shifted by 24 and -25.
            BlendRenderer.drawCentered(batch, parentAlpha, background, this, 24, -25);
        }
    }
}
