package app.pet;

import com.badlogic.gdx.pets.data.SparShopData;

import app.toolkit.UiUtils;
import app.toolkit.GameUtils;

import app.shop.CoinCard;
import app.shop.SparCard;

import app.pet.ui.PetShopPage;

import nav.ShopNavigator;

import uikit.TimerUtils;

import scene.Container;
import scene.Widget;

import ui.LabelFactory;
import ui.SpriteFactory;

import view.PageHolder;
import view.ScrollPanel;

import app.ui3.FixLabel;

import app.ui.popup.PopupView;

import app.sprite.SpriteWrapper;

import app.pet.ui.PetShopCard;

import pet.SparShop;

/**
 * Shop popup that rebuilds its card list when the day changes, checked once per second.
 */
public class PetShopScreen extends PopupView {
    SparShop petManager = SparShop.getInstance();
    long lastRefreshTime = GameUtils.getCurrentTime();

    public PetShopScreen() {
        petManager.refresh();
        buildHeader();
        buildPetList();
        PetShopScreen self = this;
        addAction(TimerUtils.repeat(1.0f, () -> self.refreshIfExpired()));
    }

    private Container createRow() {
        Container children = UiUtils.createNonTouchableGroup();
        children.setSize(220, 530);
        return children;
    }

    private void buildHeader() {
        Widget bg = SpriteFactory.createSpriteFull("images/ui/pets/shop/petshop-bg.jpg", this.getWidth(), this.getHeight(), 5, 350);
        addActor(bg);
        CoinCard.create(this).refreshPosition();
        SparCard card = SparCard.create(this);
        card.setAutoRefresh(true);
        card.resumeTask();
        card.setEffectVisible(false);
        FixLabel title = LabelFactory.createInfoLabelOutlined("Game Center", 0.8f);
        title.setBorder(1,GameUtils.rgb(0x4e,0x26,0x97));
        SpriteWrapper.placeAtIndexOffset(this,title,2,0,-30);
        SpriteWrapper.placeAtIndexOffset(this,new ShopNavigator(this),18,-100,-15);
    }

    private void buildPetList() {
        PageHolder pageContainer = new PageHolder();
        // Pages 1 and 2 are fixed pages built from shop items 1 and 2, ahead of the card pages.
        for (int i = 1; i <= 2; i++) {
            pageContainer.addPage(new PetShopPage(i, petManager.getItem(i)));
        }
        Container row = createRow();
        int counter = 0;
        // two cards per page
        for (SparShopData petInfo : petManager.getItems()) {
            PetShopCard card = new PetShopCard(petInfo);
            SpriteWrapper.placeAtIndex(row, card, (counter % 2 == 0) ? 2 : 4);
            if (++counter % 2 == 0) {
                pageContainer.addPage(row);
                row = createRow();
            }
        }

        ScrollPanel scrollPanel = new ScrollPanel(pageContainer);
        scrollPanel.setName("scrollPanel");
        scrollPanel.setScrollConfig(false, true);
        scrollPanel.setSize(getWidth(), 570);
        SpriteWrapper.placeAtIndexOffset(this, scrollPanel, 4, 0, 40);
    }

    private void refreshIfExpired() {
        // Compares against the last refresh, so a popup left open past midnight refreshes within
        // about a second.
        if (GameUtils.isToday(lastRefreshTime)) return;
        this.refresh();
    }

    private void refresh() {
        // The time is stored first so the repeat timer does not refresh again while the list is
        // rebuilt.
        lastRefreshTime = GameUtils.getCurrentTime();
        petManager.refresh();
        ScrollPanel scrollPanel = findActor("scrollPanel");
        // The old panel is removed before the rebuild because the new one reuses the "scrollPanel"
        // name.
        scrollPanel.remove();
        buildPetList();
    }


}
