/*
 * A popup shop that lists SparShop items in a strip that scrolls sideways. The constructor
 * refreshes the shop, builds the fixed header with its background, coin and spar cards, title and
 * close button, and then builds the item list. A repeating action checks once a second whether the
 * last refresh still falls on today; when it does not, refresh rebuilds the list. The rebuild
 * finds the old list by the name scrollPanel, removes it and calls buildPetList again, so that
 * name ties the two methods together.
 */
package app.pet;

import com.badlogic.gdx.pets.data.SparShopData;

import app.toolkit.UiUtils;
import app.toolkit.GameUtils;

import app.shop.CoinCard;
import app.shop.SparCard;

import app.pet.ui.PetShopPage;

import ui2.CloseButton;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.LabelFactory;
import ui.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.ui3.FixLabel;

import app.ui.popup.PopupView;

import app.sprite.SpriteWrapper;

import app.pet.ui.PetShopCard;

import pet.SparShop;

public class PetShopScreen extends PopupView {
    SparShop petManager = SparShop.getInstance();
    /**
     * Holds the time of the last refresh; refreshIfExpired compares it with the current day once a
     * second.
     */
    long lastRefreshTime = GameUtils.getCurrentTime();

    public PetShopScreen() {
        petManager.refresh();
        buildHeader();
        buildPetList();
        PetShopScreen self = this;
        // The check repeats for as long as the popup keeps its actions.
        addAction(Actions.forever(Actions.sequence(Actions.run(() -> self.refreshIfExpired()), Actions.delay(1.0f))));
    }

    private Group createRow() {
        Group children = UiUtils.createNonTouchableGroup();
        // Each page after the two item pages is a fixed 220 by 530 group.
        children.setSize(220, 530);
        return children;
    }

    private void buildHeader() {
        Actor bg = SpriteFactory.createFramedSpriteXY("images/ui/pets/shop/petshop-bg.jpg", this.getWidth(), this.getHeight(), 5, 350);
        addActor(bg);
        CoinCard.create(this).refreshPosition();
        SparCard card = SparCard.create(this);
        card.setAutoRefresh(true);
        card.refreshPosition();
        card.setEffectVisible(false);
        FixLabel title = LabelFactory.createInfoLabelOutlined("Game Center", 0.8f);
        title.setBorder(1,GameUtils.rgb(0x4e,0x26,0x97));
        SpriteWrapper.placeAtIndexOffset(this,title,2,0,-30);
        SpriteWrapper.placeAtIndexOffset(this,new CloseButton(this),18,-100,-15);
    }

    private void buildPetList() {
        HorizontalGroup pageContainer = new HorizontalGroup();
        // Pages for items 1 and 2 are added first, before any card rows.
        for (int i = 1; i <= 2; i++) {
            pageContainer.addActor(new PetShopPage(i, petManager.getItem(i)));
        }
        Group row = createRow();
        int counter = 0;
        // two cards per page
        for (SparShopData petInfo : petManager.getItems()) {
            PetShopCard card = new PetShopCard(petInfo);
            // Even positions go to slot 2 and odd ones to slot 4. With 5 items the rows are [0,1],
            // [2,3] and [4], and the last row holds a single card in slot 2.
            SpriteWrapper.placeAtIndex(row, card, (counter % 2 == 0) ? 2 : 4);
            if (++counter % 2 == 0) {
                pageContainer.addActor(row);
                row = createRow();
            }
        }
        // Adds the last half-filled row, which the loop leaves out when the count is odd.
        if (counter % 2 != 0) {
            pageContainer.addActor(row);
        }

        ScrollPane scrollPanel = new ScrollPane(pageContainer);
        scrollPanel.setName("scrollPanel");
        // Horizontal scrolling stays on and vertical scrolling is turned off.
        scrollPanel.setScrollingDisabled(false, true);
        scrollPanel.setSize(getWidth(), 570);
        SpriteWrapper.placeAtIndexOffset(this, scrollPanel, 4, 0, 40);
    }

    private void refreshIfExpired() {
        // Nothing happens while the stored time is still today.
        if (GameUtils.isToday(lastRefreshTime)) return;
        this.refresh();
    }

    public void refresh() {
        // The time is stored before the rebuild so the next check inside the same day returns
        // early.
        lastRefreshTime = GameUtils.getCurrentTime();
        petManager.refresh();
        // The lookup depends on buildPetList having named the pane scrollPanel.
        ScrollPane scrollPanel = findActor("scrollPanel");
        scrollPanel.remove();
        buildPetList();
    }


}
