package app.ui3;

import d3.m_2;

import game3.DebugMenu;

/**
 * FixLabel 是 q3.h_2 的增强子类，支持描边、阴影等功能。
 *
 *  - 支持文本描边（outline），可自定义描边宽度和颜色
 *  - 支持文本阴影，可设置偏移和颜色
 *  - 支持自动根据容器自适应字体缩放，适合多语言和不同控件尺寸场景
 */
public class FixLabel extends q3.h_2 {

    public FixLabel(CharSequence text, q3.h_2.a_2 style) {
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
    protected e2.b_2 borderColor = e2.b_2.e.e();
    /**
     * 阴影位置
     */
    protected m_2 shadowOffset;
    /**
     * 阴影颜色
     */
    private e2.b_2 shadowColor;

    private void drawBorderedText(f2.a_2 batch, float parentAlpha) {
        // With no border and no shadow fully set, one plain draw is enough.
        if (borderWidth <= 0 && shadowOffset == null && shadowColor == null) {
            super.B0(batch, parentAlpha);
        } else {
            q3.h_2.a_2 panelLayer = b2();
            f2.b_2 layer = panelLayer.a;
            e2.b_2 drawColor = new e2.b_2();
            drawColor.l(E());
            // Shadow and border passes take the label's own alpha multiplied by the parent alpha.
            float drawAlpha = drawColor.d * parentAlpha;
            // 绘制阴影
            if (shadowOffset != null && shadowColor != null) {
                z(shadowColor);
                // The shift is undone after drawing so the label's real position stays unchanged.
                k1(shadowOffset.a, shadowOffset.b);
                super.B0(batch, drawAlpha);
                k1(-shadowOffset.a, -shadowOffset.b);
            }
            // 绘制描边
            if (borderWidth > 0) {
                z(borderColor);
                float x = U0();
                float y = W0();
                // This equals the absolute border width, so the diagonal passes move as far on
                // each axis as the straight ones.
                float double_size = (float) Math.sqrt(borderWidth * borderWidth);

                // Eight offset copies around the text form the outline; the final draw at x, y
                // covers them.
                A1(x - borderWidth, y);
                super.B0(batch, drawAlpha);
                A1(x + borderWidth, y);
                super.B0(batch, drawAlpha);
                A1(x, y + borderWidth);
                super.B0(batch, drawAlpha);
                A1(x, y - borderWidth);
                super.B0(batch, drawAlpha);
                A1(x + double_size, y + double_size);
                super.B0(batch, drawAlpha);
                A1(x + double_size, y - double_size);
                super.B0(batch, drawAlpha);
                A1(x - double_size, y + double_size);
                super.B0(batch, drawAlpha);
                A1(x - double_size, y - double_size);
                super.B0(batch, drawAlpha);
                // The original position is restored before the normal text pass.
                A1(x, y);
            }
            // The saved color is restored so the main text is not tinted with the border or shadow
            // color.
            z(drawColor);

            panelLayer.a = layer;
            i2(panelLayer);
            super.B0(batch, parentAlpha);
        }
    }

    /**
     * 绘制时临时将字体缩放乘以控件自身缩放（不小于 0.0001），绘制后还原。
     */
    @Override
    public void B0(f2.a_2 batch, float parentAlpha) {
        float scaleX = Z1();
        float scaleY = a2();
        // The 0.0001 floor keeps a zero actor scale from giving a zero font scale.
        float scaleX2 = Math.max(0.0001f, N0() * scaleX);
        float scaleY2 = Math.max(0.0001f, O0() * scaleY);
        h2(scaleX2, scaleY2);
        drawBorderedText(batch, parentAlpha);
        // The font scale is restored so the multiplied value is not kept between frames.
        h2(scaleX, scaleY);
    }

    @Override
    protected void R1() {
        if (autoResizeFont) {
            resizeToFit();
        }
    }

    @Override
    public void W1() {
        try {
            super.W1();
        } catch (Exception e) {
            // Layout errors are logged and reported instead of thrown, and the label is then
            // validated again.
            DebugMenu.DebugLog.logAndReport("文字矫正大小出错!", e.getMessage());
            DebugMenu.DebugLog.logIfEnabled("文字矫正出错时其他属性", toString());
            validate();
        }
    }

    @Override
    public void h2(float scaleX, float scaleY) {
        super.h2(scaleX, scaleY);
    }

    @Override
    public void j2(CharSequence text) {
        super.j2(text);
        if (autoResizeFont) {
            resizeToFit();
        }
    }

    @Override
    public boolean k2(int s) {
        j2(Integer.toString(s));
        return true;
    }

    public void resizeToFit() {
        // The font scale is reset to 1 first so the ratio is measured against the unscaled text
        // size.
        g2(1);
        // Truncated to hundredths: for a container 120 wide and text 160 wide, 0.75 stays 0.75,
        // and 0.759 becomes 0.75.
        float scale = (int) (Math.min(T0() / v(), G0() / N()) * 100) * 0.01f;
        if (scale < 0.1f)
            scale = 0.1f;
        h2(Z1() * scale, a2() * scale);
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

    public void setBorder(float borderWidth, e2.b_2 borderColor) {
        // Setting the same width and color again changes nothing.
        if (this.borderWidth == borderWidth && this.borderColor.equals(borderColor)) {
            return;
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public void setBorderColor(e2.b_2 borderColor) {
        this.borderColor = borderColor;
    }

    public void setFontColor(e2.b_2 color) {
        q3.h_2.a_2 style = this.b2();
        style.b.l(color);
    }

    /**
     * 设置文本阴影偏移和颜色。
     *
     * 启用方式：只要 [shadowOffset] 和 [shadowColor] 不为 null，即自动启用阴影渲染。
     * 禁用方式：将其中任意参数设为 null 即可关闭阴影渲染。
     *
     * 阴影渲染效果：在绘制时，文本会先以 [shadowColor]颜色和[shadowOffset]位置绘制，再在原位绘制正常文本。
     */
    public void setShadow(m_2 shadowOffset, e2.b_2 shadowColor) {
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
                ", BitmapFontCache=" + Y1() +
                '}';
    }

    public void setSizeAndFit(float width, float height) {
        H1(width, height);
        resizeToFit();
    }
}
