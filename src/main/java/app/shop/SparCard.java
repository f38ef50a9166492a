package app.shop;

import app.item.Currency;
import app.item.ItemFactory;
import app.pet.PetPanel;
import app.pet.PetShopScreen;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.PressStateListener;

import ui.IconFactory;
import ui.LabelBuilder;

/**
 * 晶石卡片：
 * - 继承 ShopItemCard，自动刷新与红点显示由外部控制。
 * - 仅展示晶石数量，不显示购买按钮；绑定点击后会打开 PetShopScreen。
 */
public class SparCard extends ShopItemCard {
    // 红点提示
    q3.e_2 effect;

    public SparCard() {
        // 晶石图标使用 80px
        super(Currency.SPAR, ItemFactory.loadIconScaled(Currency.SPAR.getId(), 80));

        countLabel = LabelBuilder.create().style(LabelBuilder.Style.NUM, GameUtils.rgb(127, 41, 12)).text("999").size(75, 25).build();
        countLabel.setAutoResizeFont(true);
        V1(countLabel);
        countLabel.B1(T0() - 10, G0() / 2, 16);
        UiUtils.setDisabled(countLabel);
        countLabel.setNumber(lastAmount);

        // The red dot stays visible until setEffectVisible changes it.
        effect = IconFactory.addRedDot(this);
    }

    // --------------------- 静态工厂 ---------------------

    public static SparCard create(o3.e_2 container) {
        SparCard card = new SparCard();
        // 数量由外部控制，关闭自动刷新避免每帧轮询
        card.autoRefresh = false;
        container.V1(card);
        card.B1(card.T0() + 30 + 50, container.G0() - 20, 10);
        // The buy button is hidden, so the background listener ignores taps. Clicks only work
        // through bindClick.
        card.disableBuy();
        return card;
    }

    public void refreshPosition() {
       // Unlike the other cards, this does not check for a parent, so it must only be called while
       // the card is attached.
       B1(background.T0() + 30 + 50, K0().G0() - 20, 10);
    }

    /**
     * 绑定点击事件：点击卡片打开 PetShopScreen，关闭后通知 PetPanel。
     */
    public void bindClick(PetPanel panel) {
        t0(new PressStateListener(e -> {
            showResult(panel, e);
        }));
    }
    private static void resumeTask(PetPanel panel, PopupView e) {
        panel.resume();
    }
    private static void showResult(PetPanel panel, o3.b_2 e) {
        // When the shop popup hides, the panel is resumed whatever the popup result was.
        new PetShopScreen().open().setHideCallback(popup -> resumeTask(panel, popup));
    }

    // --------------------- 控制 API ---------------------

    public void setAutoRefresh(boolean value) {
        autoRefresh = value;
    }

    public void setEffectVisible(boolean value) {
        effect.L1(value);
    }
}
