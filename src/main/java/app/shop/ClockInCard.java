/*
 * Builds a fixed-size card panel with a card background, a title bar with the title label aligned
 * to it, and a close button bound to the given PopupView. The two constructors differ only in
 * layout. The deprecated one also adds two tilted gift images at the bottom corners and puts the
 * title bar and close button outside the card's top edge. The other keeps both inside the card.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.toolkit.DialogFactory;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import ui2.CloseButton;

import ui.LabelFactory;

public class ClockInCard extends Group {
    // 标题栏背景
    public final Image titleBar;
    // 卡片背景
    public final Image giftIcon;
    // 卡片右上角的按钮
    public final CloseButton rewardButton;
    // 标题文字
    public final Label textLabel;
    /**
     * Set only by the deprecated constructor; the other constructor leaves leftGift and rightGift
     * null.
     */
    public Image leftGift;
    public Image rightGift;

    @Deprecated
    public ClockInCard(float width, float height, String title, PopupView popupView) {
        setTransform(false);
        setSize(width, height);
        float half = getWidth() / 2;

        // The gift images are added before the background, so scene2d draws them behind it. Align
        // 20 is bottom|right, which puts leftGift's bottom-right corner at (20, -15), just below
        // the card's left edge.
        addActor(leftGift = ImageFactory.createImageFromPath("images/ui/module/clockIn/ty-lihe1.png"));
        leftGift.setScale(.8f);
        leftGift.setPosition(20, -15, 20);
        leftGift.setRotation(12);

        rightGift = ImageFactory.createImageFromPath("images/ui/module/clockIn/ty-lihe2.png");
        rightGift.setScale(.8f);
        addActor(rightGift);
        rightGift.setPosition(getWidth() - 25, -15);
        rightGift.setRotation(-12);

        giftIcon = DialogFactory.createCardBackground(width, height);
        addActor(giftIcon);
        UiUtils.alignToCenter(giftIcon, this);

        titleBar = DialogFactory.titleBackground();
        addActor(titleBar);
        // Align 4 is bottom: the title bar's bottom centre sits 43 px above the card's top edge.
        titleBar.setPosition(half, getHeight() + 43, 4);

        textLabel = LabelFactory.createInfoLabelColored(title, .75f, com.badlogic.gdx.graphics.Color.valueOf("a23e11"));
        addActor(textLabel);
        UiUtils.alignToEnd(textLabel, titleBar);

        rewardButton = new CloseButton(popupView);
        addActor(rewardButton);
        // Centre-aligned 40 px right of and 45 px above the card's top-right corner, so the close
        // button sits outside the card.
        rewardButton.setPosition(getWidth() + 40, getHeight() + 45, 1);
    }
    /**
     * Same parts as the deprecated constructor, but with a dialog background and no gift images;
     * the title bar and close button stay inside the card.
     */
    public ClockInCard(float width, float height, String title, PopupView popupView, boolean flag) {
        setTransform(false);
        setSize(width, height);
        float half = getWidth() / 2;

        giftIcon = DialogFactory.createDialogBackground(width, height);
        addActor(giftIcon);
        UiUtils.alignToCenter(giftIcon, this);

        titleBar = DialogFactory.titleBackground();
        addActor(titleBar);
        // Bottom-aligned 23 px below the card's top edge, so the title bar overlaps the top of the
        // background.
        titleBar.setPosition(half, getHeight() - 23, 4);

        textLabel = LabelFactory.createInfoLabelColored(title, .75f, com.badlogic.gdx.graphics.Color.valueOf("a23e11"));
        addActor(textLabel);
        UiUtils.alignToEnd(textLabel, titleBar);

        rewardButton = new CloseButton(popupView);
        addActor(rewardButton);
        rewardButton.setPosition(getWidth() - 25, getHeight() - 25, 1);
    }
}
