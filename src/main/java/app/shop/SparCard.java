/*
 * Shows the spar balance in a shop currency card with an 80 px icon, a number label and a red-dot
 * image. create() turns off per-frame polling and hides the buy button. After that, the count
 * changes only through refreshCount() or playCountChange() called from outside. Presses reach the
 * card only through the listener added by bindClick(). That listener opens a PetShopScreen and
 * refreshes the given PetListDialog when the screen is hidden.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.item.Currency;
import app.item.ItemFactory;
import app.pet.PetListDialog;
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
    Image effect;

    public SparCard() {
        // 晶石图标使用 80px
        super(Currency.SPAR, ItemFactory.loadIconScaled(Currency.SPAR.getId(), 80));

        countLabel = LabelBuilder.create().colored(LabelBuilder.Style.NUM, GameUtils.rgb(127, 41, 12)).text("999").size(75, 25).build();
        countLabel.setAutoResizeFont(true);
        addActor(countLabel);
        countLabel.setPosition(getWidth() - 10, getHeight() / 2, 16);
        UiUtils.setDisabled(countLabel);
        countLabel.setText(lastAmount);

        // The returned image is kept so setEffectVisible() can show or hide the dot later.
        effect = IconFactory.addRedDot(this);
    }

    // --------------------- 静态工厂 ---------------------

    public static SparCard create(Group container) {
        SparCard card = new SparCard();
        // 数量由外部控制，关闭自动刷新避免每帧轮询
        card.autoRefresh = false;
        container.addActor(card);
        // Align 10 is top|left. x is the card's own width plus 80, leaving a 50 px gap after a
        // same-size card placed at x = 30, as CoinCard.create() does.
        card.setPosition(card.getWidth() + 30 + 50, container.getHeight() - 20, 10);
        card.disableBuy();
        return card;
    }

    public void refreshPosition() {
       // background.getWidth() equals the card width set in the base constructor, so this matches
       // create(); the card must already have a parent.
       setPosition(background.getWidth() + 30 + 50, getParent().getHeight() - 20, 10);
    }

    /**
     * 绑定点击事件：点击卡片打开 PetShopScreen，关闭后通知 PetListDialog。
     */
    public void bindClick(PetListDialog panel) {
        // Each call adds another listener rather than replacing an earlier one.
        addListener(new PressStateListener(e -> {
            showResult(panel, e);
        }));
    }
    private static void resumeTask(PetListDialog panel, PopupView e) {
        panel.refreshView();
    }
    private static void showResult(PetListDialog panel, Actor e) {
        new PetShopScreen().open().setHideCallback(popup -> resumeTask(panel, popup));
    }

    // --------------------- 控制 API ---------------------

    public void setAutoRefresh(boolean value) {
        autoRefresh = value;
    }

    public void setEffectVisible(boolean value) {
        effect.setVisible(value);
    }
}
