package ui2;

import app.ui3.FixLabel;

import ui.LabelFactory;

import app.toolkit.UiUtils;

/**
 * Wraps a {@link FixLabel} inside a {@link ScalableButton} drawn with the green
 * button artwork, used for call-to-action copy.
 */
public class GreenButton extends ScalableButton {
    public FixLabel icon;

    public GreenButton(String text) {
        super("images/ui/common/ty-anniu-lv.png");
        float shaderWidth = getWidth();
        float shaderHeight = getHeight();
        // The label box is 20 smaller than the artwork in each direction. A 200x80 image gives
        // 180x60, keeping text off the edges.
        icon = LabelFactory.createInfoLabelSized(text, shaderWidth - 20, shaderHeight - 20);
        icon.setFontScale(.75f);
        addActor(icon);
        UiUtils.alignToCenter(icon, this);
    }

    /**
     * Only the image is set here; no label is created, so icon stays null.
     */
    public GreenButton(String text, String imagePath) {
        super(imagePath);
    }
}
