/*
 * Builds centred FixLabel widgets from settings that the fluent setters store in instance fields;
 * build() reads them all at once, so the order of setter calls only matters when two setters write
 * the same field. Fonts come from a static per-style cache that every builder shares. getFont
 * fills the cache lazily on first use of a style, and dispose() empties it so that the next build
 * loads the fonts again. Defaults are the INFO style, a white tint, empty text, scale 1, no
 * outline or shadow, and no fixed size, so the label packs to its text.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.EnumMap;
import java.util.Map;

import app.ui3.FixLabel;

/**
 * Fluent builder for {@link FixLabel}: pick a font style, then text, size or font scale, outline
 * and shadow, and build. The fonts of the styles are loaded once and shared by every label.
 */
public class LabelBuilder {
    /**
     * Font styles. Each one reads its bitmap font from fonts/&lt;name&gt;.fnt; the gradient styles
     * carry their colours in the glyph images, so they are drawn with a white tint.
     */
    public enum Style {
        INFO("fonts/info.fnt"),
        NUM("fonts/num.fnt"),
        TITLE("fonts/title.fnt"),
        GRADIENT_INFO("fonts/gradient_info.fnt"),
        GRADIENT_NUM("fonts/gradient_num.fnt"),
        GRADIENT_GAME_SCORE1("fonts/gradient_game_score1.fnt"),
        GRADIENT_GAME_SCORE2("fonts/gradient_game_score2.fnt"),
        PASS_GOLD_NAME("fonts/pass_gold_name.fnt");

        /**
         * Internal asset path that getFont resolves with Gdx.files.internal.
         */
        final String fontPath;

        Style(String fontPath) {
            this.fontPath = fontPath;
        }
    }

    /**
     * Static, so all builders and all labels they built share one BitmapFont per style; the map is
     * unsynchronised and is only filled in getFont.
     */
    private static final Map<Style, BitmapFont> fonts = new EnumMap<>(Style.class);

    private Style style = Style.INFO;
    /**
     * A copy, so that a later change to this builder's colour can never alter the shared
     * Color.WHITE constant.
     */
    private Color fontColor = Color.WHITE.cpy();
    private String text = "";
    private float fontScale = 1;
    /**
     * -1 means no fixed box; build() tests only width >= 0, so width 0 still counts as a fixed
     * box, and height is passed through unchecked.
     */
    private float width = -1;
    private float height = -1;
    private float borderWidth;
    private Color borderColor;
    private Vector2 shadowOffset;
    private Color shadowColor;

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    /**
     * The style's font in its own colours.
     */
    public LabelBuilder plain(Style style) {
        this.style = style;
        return this;
    }

    /**
     * The style's font tinted with the given colour.
     */
    public LabelBuilder colored(Style style, Color color) {
        this.style = style;
        // The colour is copied; a null colour fails here with a NullPointerException.
        this.fontColor = color.cpy();
        return this;
    }

    /**
     * The style's font with an outline of the given width and colour around the glyphs.
     */
    public LabelBuilder gradient(Style style, int border, Color borderColor) {
        // Leaves fontColor untouched, so the tint is whatever an earlier colored() call set, or
        // white.
        this.style = style;
        return outline(border, borderColor);
    }

    /**
     * Tinted font and outline together.
     */
    public LabelBuilder styleOutlined(Style style, Color color, int border, Color borderColor) {
        colored(style, color);
        return outline(border, borderColor);
    }

    /**
     * Stored as given; build() applies the outline only when the width is above 0 and the colour
     * is non-null, so outline(0, c) or outline(2, null) draws none.
     */
    public LabelBuilder outline(float border, Color borderColor) {
        this.borderWidth = border;
        this.borderColor = borderColor;
        return this;
    }

    /**
     * build() applies the shadow whenever the offset is non-null, passing the colour on even if it
     * is null.
     */
    public LabelBuilder shadowOffset(Vector2 offset, Color color) {
        this.shadowOffset = offset;
        this.shadowColor = color;
        return this;
    }

    public LabelBuilder text(String text) {
        // Null becomes the empty string, so FixLabel never receives null text.
        this.text = text == null ? "" : text;
        return this;
    }

    /**
     * A fixed box: the font is scaled down so the text fits inside it.
     */
    public LabelBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Font scale; the label sizes itself to the scaled text.
     */
    public LabelBuilder fontSize(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    /**
     * Same as {@link #fontSize(float)}.
     */
    public LabelBuilder scale(float fontScale) {
        return fontSize(fontScale);
    }

    public FixLabel build() {
        // The label holds the cached font without owning it; disposing the label does not free it.
        FixLabel label = new FixLabel(text, new Label.LabelStyle(getFont(style), fontColor));
        label.setAlignment(Align.center);
        // The scale is set before pack(), so pack() measures the scaled text; for example, at
        // scale 2 a packed label is sized to text drawn twice as large.
        label.setFontScale(fontScale);
        if (borderWidth > 0 && borderColor != null) {
            label.setBorder(borderWidth, borderColor);
        }
        if (shadowOffset != null) {
            label.setShadow(shadowOffset, shadowColor);
        }
        // For example, size(200, 50) gives a 200 by 50 box in which the font shrinks to fit, while
        // the default width of -1 falls to pack().
        if (width >= 0) {
            label.setSize(width, height);
            label.setAutoResizeFont(true);
        } else {
            label.pack();
        }
        return label;
    }

    /**
     * Releases the shared fonts; they are loaded again on next use.
     */
    public void dispose() {
        // Because the map is static, this frees the fonts of every style for all builders, not
        // just this one.
        for (BitmapFont font : fonts.values()) {
            font.dispose();
        }
        fonts.clear();
    }

    private static BitmapFont getFont(Style style) {
        BitmapFont font = fonts.get(style);
        if (font == null) {
            FileHandle file = Gdx.files.internal(style.fontPath);
            // Without the style's font file the label still shows, in libGDX's built-in font.
            font = file.exists() ? new BitmapFont(file) : new BitmapFont();
            // The built-in fallback font is cached too, so a missing file is not looked up again
            // until dispose() clears the map.
            fonts.put(style, font);
        }
        return font;
    }
}
