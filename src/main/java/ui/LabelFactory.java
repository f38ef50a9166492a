package ui;

import app.toolkit.GameUtils;
import app.ui3.FixLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * Label工厂类
 * 提供各种文本标签的创建方法，支持不同样式、颜色和特效
 */
public class LabelFactory {
    /**
     * 内部颜色常量类
     * 定义常用文本颜色
     */
    public static class Colors {
        /**
         * Static colour constants are shared by every label built here; callers must not change
         * them in place.
         */
        public static final Color BLUE = GameUtils.rgb(27, 108, 184);      // 蓝色
        public static final Color GREEN = GameUtils.rgb(11, 108, 6);       // 绿色
        public static final Color ORANGE = GameUtils.rgb(222, 132, 21);    // 橙色
        public static final Color RED = GameUtils.rgb(128, 13, 6);         // 红色
    }

    /**
     * 创建渐变样式标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param style 渐变样式
     * @return 渐变标签组件
     */
    public static FixLabel createGradientLabel(String text, float width, float height, int style) {
        // The blue gradient is used only by this builder and its compact twin; the methods named
        // Blue use GREEN.
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.BLUE)
                .text(text)
                .size(width, height)
                .build();
    }

    /**
     * 创建紧凑型渐变标签（按字体大小）
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param style 渐变样式
     * @return 渐变标签组件
     */
    public static FixLabel createGradientLabelCompact(String text, float fontSize, int style) {
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.BLUE)
                .text(text)
                .fontSize(fontSize)
                .build();
    }

    /**
     * 创建游戏得分标签（两种样式）
     * @param isBlue true使用GRADIENT_GAME_SCORE2样式，否则使用GRADIENT_GAME_SCORE1样式
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 游戏得分标签组件
     */
    public static FixLabel createGameScoreLabel(boolean isBlue, String text, float fontSize) {
        // isBlue picks style 2 and the hex colour 246115, otherwise style 1 and 4e230e; the
        // gradient style is fixed at 2.
        LabelBuilder.Style style = !isBlue ? LabelBuilder.Style.GRADIENT_GAME_SCORE1 : LabelBuilder.Style.GRADIENT_GAME_SCORE2;
        Color color = Color.valueOf(!isBlue ? "4e230e" : "246115");

        return LabelBuilder.create()
                .gradient(style, 2, color)
                .text(text)
                .fontSize(fontSize)
                .build();
    }

    /**
     * 创建GRADIENT_INFO样式的普通标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 标签组件
     */
    public static FixLabel createInfoLabelOutlined(String text, float fontSize) {
        // Despite its name this builder sets no outline; it only applies GRADIENT_INFO as a plain
        // style.
        return LabelBuilder.create()
                .plain(LabelBuilder.Style.GRADIENT_INFO)
                .text(text)
                .fontSize(fontSize)
                .build();
    }

    /**
     * 创建带轮廓和颜色的普通标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param outlineSize 轮廓大小
     * @param color 轮廓颜色
     * @return 带轮廓和颜色的标签组件
     */
    public static FixLabel createInfoLabelOutlinedColored(String text, float fontSize, int outlineSize, Color color) {
        return LabelBuilder.create()
                .plain(LabelBuilder.Style.GRADIENT_INFO)
                .text(text)
                .fontSize(fontSize)
                .outline(outlineSize, color)
                .build();
    }

    /**
     * 创建带轮廓的数字标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param outlineSize 轮廓大小
     * @param color 轮廓颜色
     * @return 带轮廓的数字标签组件
     */
    public static FixLabel createNumLabelOutlinedColored(String text, float width, float height, int outlineSize, Color color) {
        return LabelBuilder.create()
                .plain(LabelBuilder.Style.GRADIENT_NUM)
                .text(text)
                .size(width, height)
                .outline(outlineSize, color)
                .build();
    }

    /**
     * 创建绿色渐变标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param style 渐变样式
     * @return 绿色渐变标签组件
     */
    public static FixLabel createGradientLabelBlue(String text, float width, float height, int style) {
        // The method is named Blue but builds with Colors.GREEN; callers such as the Continue
        // button rely on the result, not the name.
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.GREEN)
                .text(text)
                .size(width, height)
                .build();
    }

    /**
     * 创建绿色渐变标签（紧凑型）
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param style 渐变样式
     * @return 绿色渐变标签组件
     */
    public static FixLabel createGradientLabelBlueCompact(String text, float fontSize, int style) {
        // Same as createGradientLabelBlue, using GREEN, but sized by font instead of a fixed box.
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.GREEN)
                .text(text)
                .fontSize(fontSize)
                .build();
    }

    /**
     * 创建普通信息标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 信息标签组件
     */
    public static FixLabel createInfoLabel(String text, float fontSize) {
        // A null colour means the plain INFO style with no override.
        return createInfoLabelColored(text, fontSize, null);
    }

    /**
     * 创建指定大小的普通信息标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @return 信息标签组件
     */
    public static FixLabel createInfoLabelSized(String text, float width, float height) {
        return createInfoLabelSizedColored(text, width, height, null);
    }

    /**
     * 创建指定大小和颜色的信息标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param color 文本颜色
     * @return 信息标签组件
     */
    public static FixLabel createInfoLabelSizedColored(String text, float width, float height, Color color) {
        LabelBuilder builder = LabelBuilder.create();
        // A null colour falls back to the plain style; any other value goes through colored with
        // the same base style.
        if (color == null) {
            builder.plain(LabelBuilder.Style.INFO);
        } else {
            builder.colored(LabelBuilder.Style.INFO, color);
        }
        return builder.text(text).size(width, height).build();
    }

    /**
     * 创建指定颜色的信息标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param color 文本颜色
     * @return 信息标签组件
     */
    public static FixLabel createInfoLabelColored(String text, float fontSize, Color color) {
        LabelBuilder builder = LabelBuilder.create();
        // Same null rule as the sized version: null keeps the style's own colour.
        if (color == null) {
            builder.plain(LabelBuilder.Style.INFO);
        } else {
            builder.colored(LabelBuilder.Style.INFO, color);
        }
        return builder.text(text).fontSize(fontSize).build();
    }

    /**
     * 创建基础数字标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 数字标签组件
     */
    public static FixLabel createNumLabel(String text, float fontSize) {
        return createNumLabelColored(text, fontSize, null);
    }

    /**
     * 创建指定大小的数字标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @return 数字标签组件
     */
    public static FixLabel createNumLabelSized(String text, float width, float height) {
        return createNumLabelSizedColored(text, width, height, null);
    }

    /**
     * 创建指定大小和颜色的数字标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param color 文本颜色
     * @return 数字标签组件
     */
    public static FixLabel createNumLabelSizedColored(String text, float width, float height, Color color) {
        LabelBuilder builder = LabelBuilder.create();
        // Mirrors the INFO helpers for the NUM style: null gives plain, otherwise colored.
        if (color == null) {
            builder.plain(LabelBuilder.Style.NUM);
        } else {
            builder.colored(LabelBuilder.Style.NUM, color);
        }
        return builder.text(text).size(width, height).build();
    }

    /**
     * 创建指定颜色的数字标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param color 文本颜色
     * @return 数字标签组件
     */
    public static FixLabel createNumLabelColored(String text, float fontSize, Color color) {
        LabelBuilder builder = LabelBuilder.create();
        // Null selects plain NUM; createNumLabel relies on this by passing null.
        if (color == null) {
            builder.plain(LabelBuilder.Style.NUM);
        } else {
            builder.colored(LabelBuilder.Style.NUM, color);
        }
        return builder.text(text).fontSize(fontSize).build();
    }

    /**
     * 创建金色名称标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 金色名称标签组件
     */
    public static FixLabel createGoldNameLabel(String text, float fontSize) {
        // The outline colour is rebuilt on every call rather than shared, with a width of 1.
        return LabelBuilder.create()
                .plain(LabelBuilder.Style.PASS_GOLD_NAME)
                .text(text)
                .fontSize(fontSize)
                .outline(1.f, GameUtils.rgb(141, 59, 0))
                .build();
    }

    /**
     * 创建指定大小的金色名称标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @return 金色名称标签组件
     */
    public static FixLabel createGoldNameLabelSized(String text, float width, float height) {
        return LabelBuilder.create()
                .plain(LabelBuilder.Style.PASS_GOLD_NAME)
                .text(text)
                .size(width, height)
                .outline(1.f, GameUtils.rgb(141, 59, 0))
                .build();
    }

    /**
     * 创建加号标签
     * @param size 加号大小
     * @param style 渐变样式
     * @param color 文本颜色
     * @return 加号标签组件
     */
    public static FixLabel createPlusLabel(float size, int style, Color color) {
        // 创建带阴影的加号
        Color shadowColor = Color.BLACK.cpy();
        shadowColor.a = 0.5f;  // 50%透明度
        FixLabel label = LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_NUM, style, color)
                .text("+")
                .size(size, size * 2.f)
                .shadowOffset(new Vector2(0.f, -2.f), shadowColor)
                .build();
        // Layout runs straight away so the label's measured size is ready for callers who position
        // it at once.
        label.layout();
        return label;
    }

    /**
     * 创建红色渐变标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param style 渐变样式
     * @return 红色渐变标签组件
     */
    public static FixLabel createGradientLabelRed(String text, float width, float height, int style) {
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.RED)
                .text(text)
                .size(width, height)
                .build();
    }

    /**
     * 创建红色渐变标签（紧凑型）
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param style 渐变样式
     * @return 红色渐变标签组件
     */
    public static FixLabel createGradientLabelRedCompact(String text, float fontSize, int style) {
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.RED)
                .text(text)
                .fontSize(fontSize)
                .build();
    }

    /**
     * 创建标题标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @return 标题标签组件
     */
    public static FixLabel createTitleLabel(String text, float fontSize) {
        // A copy of DEFAULT is passed, so changes made to the label's font colour never affect the
        // shared constant.
        return createTitleLabelColored(text, fontSize, Color.WHITE.cpy());
    }

    /**
     * 创建指定颜色的标题标签
     * @param text 文本内容
     * @param fontSize 字体大小
     * @param color 文本颜色
     * @return 标题标签组件
     */
    public static FixLabel createTitleLabelColored(String text, float fontSize, Color color) {
        FixLabel label = LabelBuilder.create()
                .plain(LabelBuilder.Style.TITLE)
                .text(text)
                .fontSize(fontSize)
                .build();
        // The colour is set after build, so it overrides whatever colour the TITLE style would
        // give.
        label.setFontColor(color);
        return label;
    }

    /**
     * 创建橙色渐变标签
     * @param text 文本内容
     * @param width 标签宽度
     * @param height 标签高度
     * @param style 渐变样式
     * @return 橙色渐变标签组件
     */
    public static FixLabel createGradientLabelGreen(String text, float width, float height, int style) {
        // The method is named Green but builds with Colors.ORANGE.
        return LabelBuilder.create()
                .gradient(LabelBuilder.Style.GRADIENT_INFO, style, Colors.ORANGE)
                .text(text)
                .size(width, height)
                .build();
    }
}
