/*
 * A Label that can draw a shadow copy and an eight-way outline behind its text, shrink its font to
 * fit its own size, and run its actions on a scaled or paused clock. draw first multiplies the
 * font scale by the actor scale. drawBorderedText then layers the shadow, the outline and the
 * normal text by moving and recoloring the actor between base draws, and puts both back
 * afterwards. The outline, shadow, autoResizeFont and timeScale fields are read each frame, so
 * setters take effect on the next draw or act.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;

import game3.DebugMenu;

/**
 * FixLabel 是 Label 的增强子类，支持描边、阴影等功能。
 *
 *  - 支持文本描边（outline），可自定义描边宽度和颜色
 *  - 支持文本阴影，可设置偏移和颜色
 *  - 支持自动根据容器自适应字体缩放，适合多语言和不同控件尺寸场景
 */
public class FixLabel extends Label {

    public FixLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
    }

    /**
     * 是否根据容器自动缩放字体
     */
    protected boolean autoResizeFont;
    /**
     * 文本描边宽度
     */
    protected float borderWidth = 0;
    /**
     * 文本描边色
     */
    protected com.badlogic.gdx.graphics.Color borderColor = com.badlogic.gdx.graphics.Color.WHITE.cpy();
    /**
     * 阴影位置
     */
    protected Vector2 shadowOffset;
    /**
     * 阴影颜色
     */
    private com.badlogic.gdx.graphics.Color shadowColor;
    /**
     * 动作的时间倍率
     */
    private float timeScale = 1;
    /**
     * 停止后不再执行动作
     */
    private boolean stopped;

    /**
     * With no outline and neither shadow field set, this is a single base draw. Otherwise the
     * label's own color and position change for each extra pass and must be restored before the
     * final draw.
     */
    private void drawBorderedText(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (borderWidth <= 0 && shadowOffset == null && shadowColor == null) {
            super.draw(batch, parentAlpha);
        } else {
            Label.LabelStyle panelLayer = getStyle();
            com.badlogic.gdx.graphics.g2d.BitmapFont layer = panelLayer.font;
            // A copy of the actor color, because setColor below overwrites the values of the
            // actor's own color object.
            com.badlogic.gdx.graphics.Color drawColor = new com.badlogic.gdx.graphics.Color();
            drawColor.set(getColor());
            // Base Label.draw multiplies the given alpha by the current color's alpha again, so
            // the extra passes are faded by both the label's alpha and the shadow or outline
            // color's alpha.
            float drawAlpha = drawColor.a * parentAlpha;
            // 绘制阴影
            if (shadowOffset != null && shadowColor != null) {
                setColor(shadowColor);
                moveBy(shadowOffset.x, shadowOffset.y);
                super.draw(batch, drawAlpha);
                moveBy(-shadowOffset.x, -shadowOffset.y);
            }
            // 绘制描边
            if (borderWidth > 0) {
                setColor(borderColor);
                float x = getX();
                float y = getY();
                // The square root of the square is just borderWidth here, since it is positive.
                // E.g. a width of 2 draws copies at (±2,0), (0,±2) and the four (±2,±2) corners.
                float double_size = (float) Math.sqrt(borderWidth * borderWidth);

                setPosition(x - borderWidth, y);
                super.draw(batch, drawAlpha);
                setPosition(x + borderWidth, y);
                super.draw(batch, drawAlpha);
                setPosition(x, y + borderWidth);
                super.draw(batch, drawAlpha);
                setPosition(x, y - borderWidth);
                super.draw(batch, drawAlpha);
                setPosition(x + double_size, y + double_size);
                super.draw(batch, drawAlpha);
                setPosition(x + double_size, y - double_size);
                super.draw(batch, drawAlpha);
                setPosition(x - double_size, y + double_size);
                super.draw(batch, drawAlpha);
                setPosition(x - double_size, y - double_size);
                super.draw(batch, drawAlpha);
                // Puts the actor back so the final text pass uses the real position.
                setPosition(x, y);
            }
            setColor(drawColor);

            panelLayer.font = layer;
            setStyle(panelLayer);
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * 绘制时临时将字体缩放乘以控件自身缩放（不小于 0.0001），绘制后还原。
     */
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        float scaleX = getFontScaleX();
        float scaleY = getFontScaleY();
        // Actor scale is folded into the font scale for this draw only, with a floor of 0.0001;
        // e.g. font scale 0.5 with actor scale 2 draws at 1.0.
        float scaleX2 = Math.max(0.0001f, getScaleX() * scaleX);
        float scaleY2 = Math.max(0.0001f, getScaleY() * scaleY);
        setFontScale(scaleX2, scaleY2);
        drawBorderedText(batch, parentAlpha);
        // Restores the stored font scale; without this, the actor scale would be multiplied in
        // again on every frame.
        setFontScale(scaleX, scaleY);
    }

    @Override
    protected void sizeChanged() {
        if (autoResizeFont) {
            resizeToFit();
        }
    }

    @Override
    public void pack() {
        // A layout failure is logged together with the label's state, then validate is tried
        // instead of letting the exception escape.
        try {
            super.pack();
        } catch (Exception e) {
            DebugMenu.DebugLog.logAndReport("文字矫正大小出错!", e.getMessage());
            DebugMenu.DebugLog.logIfEnabled("文字矫正出错时其他属性", toString());
            validate();
        }
    }

    @Override
    public void setFontScale(float scaleX, float scaleY) {
        super.setFontScale(scaleX, scaleY);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        if (autoResizeFont) {
            resizeToFit();
        }
    }

    @Override
    public boolean setText(int s) {
        // Goes through setText(CharSequence), so an auto-resizing label refits; it always reports
        // true.
        setText(Integer.toString(s));
        return true;
    }

    public void resizeToFit() {
        // Preferred size is measured at font scale 1, so the result does not depend on the
        // previous fit.
        setFontScale(1);
        // Takes the smaller of the width and height ratios and truncates it to hundredths. E.g. a
        // size of 100x30 with a preferred size of 160x40 gives min(0.625, 0.75) = 0.625, kept as
        // 0.62.
        float scale = (int) (Math.min(getWidth() / getPrefWidth(), getHeight() / getPrefHeight()) * 100) * 0.01f;
        // A zero or tiny size still leaves the font at one tenth scale.
        if (scale < 0.1f)
            scale = 0.1f;
        setFontScale(getFontScaleX() * scale, getFontScaleY() * scale);
    }

    /**
     * 根据容器尺寸自动缩放字体，解决多语言和不同控件尺寸下的字体适配问题。
     *
     * 缩放逻辑：计算容器宽高与文本原始宽高的比值，取较小者作为缩放因子，
     * 按 0.01 向下取整，且不小于 0.1。
     *
     * 启用 [autoResizeFont] 后，在每次文本变化或布局时自动调用 [resizeToFit()] 方法。
     */
    public void setAutoResizeFont(boolean autoResizeFont) {
        this.autoResizeFont = autoResizeFont;
        if (autoResizeFont) {
            resizeToFit();
        }
    }

    public void setBorder(float borderWidth, com.badlogic.gdx.graphics.Color borderColor) {
        // The color is kept by reference, so later changes to the passed Color object alter the
        // outline without another call.
        if (this.borderWidth == borderWidth && this.borderColor.equals(borderColor)) {
            return;
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public void setBorderColor(com.badlogic.gdx.graphics.Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setFontColor(com.badlogic.gdx.graphics.Color color) {
        Label.LabelStyle style = this.getStyle();
        // Writes into the style's existing fontColor object, so any other label holding this same
        // style object changes color too.
        style.fontColor.set(color);
    }

    /**
     * 设置文本阴影偏移和颜色。
     *
     * 启用方式：只要 [shadowOffset] 和 [shadowColor] 不为 null，即自动启用阴影渲染。
     * 禁用方式：将其中任意参数设为 null 即可关闭阴影渲染。
     *
     * 阴影渲染效果：在绘制时，文本会先以 [shadowColor]颜色和[shadowOffset]位置绘制，再在原位绘制正常文本。
     */
    public void setShadow(Vector2 shadowOffset, com.badlogic.gdx.graphics.Color shadowColor) {
        this.shadowOffset = shadowOffset;
        this.shadowColor = shadowColor;
    }


    @Override
    public String toString() {
        return "FixLabel{" +
                "isAutoResizeFontScale=" + autoResizeFont +
                ", borderWidth=" + borderWidth +
                ", borderColor=" + borderColor +
                ", shadowPos=" + shadowOffset +
                ", shadowColor=" + shadowColor +
                ", BitmapFontCache=" + getBitmapFontCache() +
                '}';
    }

    /**
     * Actions on the label (such as a clock's text update) run with the delta scaled by
     * [timeScale], and not at all while stopped.
     */
    @Override
    public void act(float delta) {
        // While stopped, actions do not advance at all, including runs added by
        // ClockIcon.runOnOwner. E.g. a timeScale of 0.5 makes a 1-second action take 2 seconds.
        if (stopped) {
            return;
        }
        super.act(delta * timeScale);
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public void setSizeAndFit(float width, float height) {
        // setSize may already refit through sizeChanged when auto resize is on; this call refits
        // whatever that flag is.
        setSize(width, height);
        resizeToFit();
    }
}
