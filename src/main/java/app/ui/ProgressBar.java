/*
 * Draws a texture cut to a fill ratio and animates the fill: value is the target, shownValue moves
 * toward it in act, and ratio is shownValue divided by maxValue, which draw reads. Setters clamp
 * their input and store in delta the whole distance still to travel, which animate then covers in
 * even steps. A new bar starts full, with range 1 and value 1.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.toolkit.BlendRenderer;

public class ProgressBar extends Actor {
    protected float value;
    protected float maxValue;
    protected float shownValue;
    protected float delta;
    protected float ratio;
    protected TextureRegion texture;
    protected Orientation orientation;
    protected float speed = 1.0F;
    protected int trackLength;

    public float getSpeed() {
        return this.speed;
    }

    public float getValue() {
        return this.value;
    }

    public float getRatio() {
        return this.ratio;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setValue(float value) {
        setValueWithSync(value, false);
    }

    /**
     * With sync the display jumps to the value at once and delta becomes zero; otherwise the bar
     * animates there.
     */
    public void setValueWithSync(float value, boolean sync) {
        if (value > this.maxValue) {
            value = this.maxValue;
        }

        if (value < 0.0F) {
            value = 0.0F;
        }

        this.value = value;
        if (sync) {
            this.shownValue = value;
            this.ratio = this.shownValue / this.maxValue;
        }

        this.delta = this.value - this.shownValue;
    }

    public void resetRange() {
        setRange(1.0F, true);
    }

    /**
     * clampValues fills the bar to the new maximum; otherwise the shown amount is kept and only
     * the ratio rescales, so shown 50 with a new maximum of 200 gives ratio 0.25.
     */
    public void setRange(float maxValue, boolean clampValues) {
        this.maxValue = maxValue;
        if (clampValues) {
            this.value = maxValue;
            this.shownValue = maxValue;
        }

        this.ratio = this.shownValue / maxValue;
    }

    public void setProgress(float progress) {
        applyProgress(progress, false);
    }

    public void applyProgress(float progress, boolean sync) {
        if (progress > 1.0F) {
            progress = 1.0F;
        }

        if (progress < 0.0F) {
            progress = 0.0F;
        }

        // A progress of 0.5 on a maximum of 200 targets 100; input outside 0 to 1 is clamped
        // first.
        this.value = progress * this.maxValue;
        if (sync) {
            this.shownValue = this.value;
        }

        this.delta = this.value - this.shownValue;
        if (sync) {
            // With delta already zero, this call only recomputes ratio from the synced value.
            animate(this.speed);
        }
    }

    public void animate(float deltaTime) {
        if (this.delta == 0.0F) {
            this.ratio = this.shownValue / this.maxValue;
        } else {
            if (this.maxValue == 0.0F) {
                this.maxValue = 1.0F;
                this.value = 1.0F;
            }

            if (this.speed > 0.0F) {
                // delta is fixed when the target is set, so each step adds the same share and the
                // trip takes speed seconds whatever its length; 0 to 50 with speed 1 adds about
                // 0.83 per 1/60-second frame. A speed of zero or less jumps in one step.
                this.shownValue += deltaTime / this.speed * this.delta;
            } else {
                this.shownValue += this.delta;
            }

            // Overshoot in the direction of travel is snapped back to the target and ends the
            // animation.
            if (this.delta < 0.0F) {
                if (this.shownValue <= this.value) {
                    this.delta = 0.0F;
                    this.shownValue = this.value;
                }
            } else if (this.shownValue >= this.value) {
                this.delta = 0.0F;
                this.shownValue = this.value;
            }

            this.ratio = this.shownValue / this.maxValue;
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        animate(deltaTime);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (this.ratio != 0.0F) {
            if (this.orientation == Orientation.Horizon) {
                // The source width is cut by the same ratio as the drawn width, so the texture is
                // cropped rather than squeezed; a 200-pixel region at ratio 0.25 draws its first
                // 50 pixels.
                BlendRenderer.drawRegion(batch, parentAlpha,
                        this.texture, this, this.getX(), this.getY(),
                        this.getWidth() * this.ratio, this.getHeight(),
                        this.texture.getRegionX(), this.texture.getRegionY(),
                        (int) (this.texture.getRegionWidth() * this.ratio), this.texture.getRegionHeight());
            } else if (this.orientation == Orientation.Vertical) {
                BlendRenderer.drawFaded(batch, parentAlpha,
                        this.texture, this,
                        this.getX(), this.getY(), this.getWidth(), this.getHeight(), this.ratio);
            }

        }
    }

    public ProgressBar(TextureRegion texture, Orientation orientation) {
        this.orientation = orientation;
        // The track length and size come from the given texture. Drawing uses the new TextureRegion made
        // from it.
        TextureRegion textureData = new TextureRegion(texture);
        this.texture = texture;
        if (orientation == Orientation.Horizon) {
            this.trackLength = textureData.getRegionWidth();
        } else if (orientation == Orientation.Vertical) {
            this.trackLength = textureData.getRegionHeight();
        }

        setSize(texture.getRegionWidth(), texture.getRegionHeight());
        resetRange();
        this.texture = textureData;
    }

    public enum Orientation {
        Vertical,
        Horizon;
    }
}
