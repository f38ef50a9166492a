package ui;

import app.ui.LabeledBar;
import app.ui3.FixLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 按钮工厂类
 * 提供各种类型按钮的创建方法，包括蓝色按钮、红色按钮、标签按钮等
 */
public class ButtonFactory {
    /**
     * 创建带标签的蓝色按钮
     * @param label 按钮文本
     * @param width 按钮宽度
     * @param height 按钮高度
     * @param fontSize 字体大小
     * @param fontStyle 字体样式
     * @return 带标签的按钮组件
     */
    public static LabeledBar createLabeledButton(String label, float width, float height, float fontSize, int fontStyle) {
        // Uses the blue background with a blue gradient label sized by font, so the text does not
        // shrink to fit the button.
        Image src = IconFactory.createBlueButton(width, height);
        FixLabel txt = LabelFactory.createGradientLabelCompact(label, fontSize, fontStyle);
        return new LabeledBar(src, txt);
    }

    /**
     * 创建带标签的按钮（使用LV按钮样式）
     * @param label 按钮文本
     * @param width 按钮宽度
     * @param height 按钮高度
     * @param labelWidth 标签宽度
     * @param labelHeight 标签高度
     * @param fontStyle 字体样式
     * @return 带标签的按钮组件
     */
    public static LabeledBar createLabeledButtonWithSize(String label, float width, float height, float labelWidth, float labelHeight, int fontStyle) {
        // The name and background say LV, but the label comes from createGradientLabelBlue, which
        // applies the green colour.
        Image src = IconFactory.createLvButtonSized(width, height);
        FixLabel txt = LabelFactory.createGradientLabelBlue(label, labelWidth, labelHeight, fontStyle);
        return new LabeledBar(src, txt);
    }

    /**
     * 创建带标签的按钮（使用LV按钮样式，按字体大小）
     * @param label 按钮文本
     * @param width 按钮宽度
     * @param height 按钮高度
     * @param fontSize 字体大小
     * @param fontStyle 字体样式
     * @return 带标签的按钮组件
     */
    public static LabeledBar createOutlinedButton(String label, float width, float height, float fontSize, int fontStyle) {
        // Same background as createLabeledButtonWithSize, but the label is sized by font instead
        // of a fixed box.
        Image src = IconFactory.createLvButtonSized(width, height);
        FixLabel txt = LabelFactory.createGradientLabelBlueCompact(label, fontSize, fontStyle);
        return new LabeledBar(src, txt);
    }

    /**
     * 创建原始尺寸的LV按钮
     * @param label 按钮文本
     * @param fontSize 字体大小
     * @param fontStyle 字体样式
     * @return 按钮组件
     */
    public static LabeledBar createTextButton(String label, float fontSize, int fontStyle) {
        // The background keeps its texture size because it is a plain sprite, not a nine-patch.
        Image src = IconFactory.createLvButton();
        FixLabel txt = LabelFactory.createGradientLabelBlueCompact(label, fontSize, fontStyle);
        return new LabeledBar(src, txt);
    }

    /**
     * 创建带标签的红色按钮
     * @param label 按钮文本
     * @param width 按钮背景宽度
     * @param height 按钮背景高度
     * @param labelWidth 标签宽度
     * @param labelHeight 标签高度
     * @param fontStyle 字体样式
     * @return 带标签的按钮组件
     */
    public static LabeledBar createBannerButton(String label, float width, float height, float labelWidth, float labelHeight, int fontStyle) {
        // The red background takes a fixed label box, so long text is fitted into labelWidth by
        // labelHeight.
        Image src = IconFactory.createRedButton(width, height);
        FixLabel txt = LabelFactory.createGradientLabelRed(label, labelWidth, labelHeight, fontStyle);
        return new LabeledBar(src, txt);
    }

    /**
     * 创建小型红色按钮
     * @param label 按钮文本
     * @param width 按钮宽度
     * @param height 按钮高度
     * @param fontSize 字体大小
     * @param fontStyle 字体样式
     * @return 小型红色按钮组件
     */
    public static LabeledBar createSmallButton(String label, float width, float height, float fontSize, int fontStyle) {
        // Same red background as createBannerButton, but the label is sized by font size instead
        // of a box.
        Image src = IconFactory.createRedButton(width, height);
        FixLabel txt = LabelFactory.createGradientLabelRedCompact(label, fontSize, fontStyle);
        return new LabeledBar(src, txt);
    }
}
