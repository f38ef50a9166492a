package app.shop;

import app.toolkit.DialogFactory;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.widget.AdType;

import ui.LabelFactory;

/**
 * This is a framed card with a title bar and a corner reward button. There are two layouts, chosen
 * by which constructor is used.
 */
public class ClockInCard extends o3.e_2 {
    // 标题栏背景
    public final q3.e_2 titleBar;
    // 卡片背景
    public final q3.e_2 giftIcon;
    // 卡片右上角的按钮
    public final AdType rewardButton;
    // 标题文字
    public final q3.h_2 textLabel;
    public q3.e_2 leftGift;
    public q3.e_2 rightGift;

    @Deprecated
    public ClockInCard(float width, float height, String title, PopupView popupView) {
        s2(false);
        H1(width, height);
        // half is taken after H1, so it is half of the requested width.
        float half = T0() / 2;

        V1(leftGift = ImageFactory.createImageFromPath("images/ui/module/clockIn/ty-lihe1.png"));
        leftGift.D1(.8f);
        leftGift.B1(20, -15, 20);
        leftGift.C1(12);

        rightGift = ImageFactory.createImageFromPath("images/ui/module/clockIn/ty-lihe2.png");
        rightGift.D1(.8f);
        V1(rightGift);
        rightGift.A1(T0() - 25, -15);
        rightGift.C1(-12);

        giftIcon = DialogFactory.createCardBackground(width, height);
        V1(giftIcon);
        UiUtils.alignToCenter(giftIcon, this);

        titleBar = DialogFactory.titleBackground();
        V1(titleBar);
        titleBar.B1(half, G0() + 43, 4);

        textLabel = LabelFactory.createInfoLabelColored(title, .75f, e2.b_2.p("a23e11"));
        V1(textLabel);
        UiUtils.alignToEnd(textLabel, titleBar);

        rewardButton = new AdType(popupView);
        V1(rewardButton);
        // In this layout the title and button sit above and beyond the card edge (G0()+43,
        // T0()+40).
        rewardButton.B1(T0() + 40, G0() + 45, 1);
    }
    /**
     * flag is never read. Having it only selects the inset layout, where the title and button are
     * placed inside the card bounds.
     */
    public ClockInCard(float width, float height, String title, PopupView popupView, boolean flag) {
        s2(false);
        H1(width, height);
        float half = T0() / 2;

        giftIcon = DialogFactory.createDialogBackground(width, height);
        V1(giftIcon);
        UiUtils.alignToCenter(giftIcon, this);

        titleBar = DialogFactory.titleBackground();
        V1(titleBar);
        titleBar.B1(half, G0() - 23, 4);

        textLabel = LabelFactory.createInfoLabelColored(title, .75f, e2.b_2.p("a23e11"));
        V1(textLabel);
        UiUtils.alignToEnd(textLabel, titleBar);

        rewardButton = new AdType(popupView);
        V1(rewardButton);
        // The button sits 25 px inside the top-right corner.
        rewardButton.B1(T0() - 25, G0() - 25, 1);
    }
}
