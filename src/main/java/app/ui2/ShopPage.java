/*
 * Shows the shop as a horizontally scrolling strip: an optional pass button, then gift packs, then
 * coin products, plus coin and timed-life cards and a top-right button. buildShopItems places the
 * cards left to right in itemGroup and sets its width, which the ScrollPane scrolls across.
 * refreshLayout sizes the pane to the page and repositions the two cards with buying turned off.
 * The remove-ads hint is hidden on iOS or once the player is logged in, checked both on show and
 * every frame. Use open to create the page, attach it to the top view and show it.
 */
package app.ui2;

import com.badlogic.gdx.services.PlayerInfo;
import com.badlogic.gdx.services.GameRegistry;

import app.item.ShopItem2;

import app.shop.CoinCard;
import app.shop.GiftPackCard;
import app.shop.ProductCard;
import app.shop.TimedLifeCard;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import game.core.ShopManager;

import game2.NamedType;

import ui2.CloseButton;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import pass.PassActivity;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.event2.Listeners;

import ui.LabelFactory;

public class ShopPage extends PopupView {
    /**
     * Its type is stamped as the product on every card and is used to look up the pass button.
     */
    public final NamedType gameData;
    final Group itemGroup;
    final ScrollPane scrollPane;
    final CoinCard coinCard;
    final TimedLifeCard timedLifeCard;
    final Group noAdsButton;
    final CloseButton noAdsText;
    final FixLabel removeAdsLabel;

    public ShopPage(NamedType data) {
        gameData = data;
        addSprite("images/ui/p1/shop-di.png");
        itemGroup = UiUtils.createNonTouchableGroup();
        scrollPane = new ScrollPane(itemGroup);
        addActor(scrollPane);
        buildShopItems();
        coinCard = CoinCard.create(this);
        timedLifeCard = TimedLifeCard.create(this);

        noAdsButton = UiUtils.createNonTouchableGroup();
        Actor bg = ImageFactory.createImageFromPath("images/ui/common/noad-di.png");
        noAdsButton.addActor(bg);
        noAdsButton.setSize(bg.getWidth(), bg.getHeight());
        noAdsText = new CloseButton(this);
        noAdsButton.addActor(noAdsText);
        addActor(noAdsButton);

        removeAdsLabel = LabelFactory.createInfoLabel("Buy any goods will remove Ads forever!", 0.55f);
        addActor(removeAdsLabel);

        UiUtils.alignToCenter(noAdsText, noAdsButton);
        // Align 18 is top-right: the group's top-right corner sits 60 px from the right edge and
        // 20 px below the top.
        noAdsButton.setPosition(getWidth() - 60, getHeight() - 20, 18);
        noAdsText.moveBy(145, 0);

        FixLabel restoreTxt = LabelFactory.createInfoLabel("Shop", 0.7f);
        restoreTxt.setBorder(1, Color.valueOf("5f0c87"));
        noAdsButton.addActor(restoreTxt);
        UiUtils.alignToCenter(restoreTxt, noAdsButton);
        restoreTxt.moveBy(40, 0);

        // The hint is centered 10 px above the vertical middle of that button.
        removeAdsLabel.setPosition(getWidth() / 2, noAdsButton.getY() +  noAdsButton.getHeight() / 2 + 10, 1);
        refreshLayout();
    }

    /**
     * 构建商品
     */
    private void buildShopItems() {
        // posX is the left edge for the next card. A pass button takes the first slot when
        // present; for example, a 200 px button moves the start to 240.
        float posX = 20;
        Actor passButton = PassActivity.getInstance().createPassButton(gameData.type.getName());
        if (passButton != null) {
            itemGroup.addActor(passButton);
            passButton.setPosition(20, getHeight() / 2 - 35, 8);
            posX = passButton.getWidth() + 20 + 20;

            // A callback that closes this page is stored under "shop", but only when a pass button
            // exists.
            GameRegistry.DataCache.put("shop", Listeners.ofRunnable(this::onBackPressed));
        }

        // 礼包商品列表
        Array<ShopItem2> packList = ShopManager.getPackItemList();
        for (int i = 0; i < packList.size; i++) {
            ShopItem2 item = packList.get(i);
            GiftPackCard card = new GiftPackCard(item, i + 1);
            card.product = gameData.type;
            itemGroup.addActor(card);
            card.setPosition(posX, getHeight() / 2 - 40, 8);
            // Packs sit in one row, each 20 px after the previous one, numbered from 1.
            posX += card.getWidth() + 20;
        }
        // 前三个商品排在上面一行，其余的从同一起点排在下面一行
        Array<ShopItem2> coinList = ShopManager.getCoinItemList();
        int index = 0;
        float resetX = posX;
        float posY;
        for (int i = 0; i < coinList.size; i++) {
            ShopItem2 item = coinList.get(i);
            ProductCard card = new ProductCard(item, ++index);
            card.product = gameData.type;
            itemGroup.addActor(card);
            // The first three coin cards sit with their bottom-left corner at half height - 30 px,
            // so they rise above the middle. Later cards hang from half height - 40 px by their
            // top-left corner, forming a lower row.
            if (i > 2) {
                posY = getHeight() / 2 - 40;
                card.setPosition(posX, posY, 10);
            } else {
                posY = getHeight() / 2 - 30;
                card.setPosition(posX, posY, 12);
            }
            posX += card.getWidth() + 10;
            // After the third card, posX returns to where the coin cards began. With a resetX of
            // 500 and 150 px cards, the cards go at 500, 660 and 820, and the fourth goes back to
            // 500.
            if (i == 2) {
                posX = resetX;
            }
        }
        // The width ends at the last card placed plus its gap; with more than three coin items,
        // that is the end of the lower row.
        itemGroup.setWidth(posX);
    }

    /**
     * 创建页面
     */
    public static ShopPage open(NamedType data) {
        ShopPage shop = new ShopPage(data);
        // Adds the page to the current top view before showing it.
        ViewStack.top().addActor(shop);
        shop.show();
        return shop;
    }

    @Override
    public void refreshLayout() {
        scrollPane.setSize(getWidth(), getHeight());
        scrollPane.layout();

        coinCard.refreshPosition();
        coinCard.disableBuy();

        timedLifeCard.refreshPosition();
        timedLifeCard.disableBuy();
    }

    @Override
    protected void finishShow() {
        super.finishShow();
        // The "remove ads" hint is hidden for buyers and on iOS.
        if (PlayerInfo.isLoggedIn() || Gdx.app.getType() == Application.ApplicationType.iOS) {
            removeAdsLabel.setVisible(false);
        }
    }

    /**
     * Advances and lays out only the scroll pane; the caller decides when this runs.
     */
    public void updateScroll(float delta) {
        scrollPane.act(delta);
        scrollPane.layout();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Checked every frame, because a purchase on the page makes the player a buyer.
        if (removeAdsLabel.isVisible() && PlayerInfo.isLoggedIn()) {
            removeAdsLabel.setVisible(false);
        }
    }
}
