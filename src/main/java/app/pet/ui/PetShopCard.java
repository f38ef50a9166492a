/*
 * Shop tile that shows the first reward item of a SparShopData entry over a background, with a
 * price button labelled with the spar cost. The constructor sizes the group from the background
 * before placing the price row, and clicking the button hands the whole entry to
 * SparShop.purchaseWithSpars.
 */
package app.pet.ui;

import com.badlogic.gdx.pets.data.SparShopData;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.item.ItemFactory;
import app.reward.ItemCell;
import app.sprite.SpriteWrapper;
import pet.SparShop;
import game2.ItemStack;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.toolkit.GameUtils;
import ui.ButtonFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import app.ui3.FixLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.LabeledBar;

public class PetShopCard extends Group {
    SparShopData shopData;
    public PetShopCard(SparShopData data) {
        this.shopData = data;
        buildBackground();
        buildPriceRow();
    }
    private void buildPriceRow() {
        LabeledBar priceButton = ButtonFactory.createOutlinedButton("", 175, 65, 0.1f, 0);
        priceButton.clickListener = (this::onShopCardClicked);
        Image coin = ItemFactory.loadIconScaled(38, 40);
        FixLabel sparCount = LabelFactory.createGradientLabelCompact("" + shopData.getSpars(), 0.6f, 3);
        SpriteWrapper.placeAtIndexOffset(priceButton, coin, 8, 35, 0);
        SpriteWrapper.placeAtIndexVertexOffset(priceButton, sparCount, 1, 8, 5, 0);
        SpriteWrapper.placeAtIndexOffset(this, priceButton, 4, 0, 10);
    }
    private void buildBackground() {
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/pets/shop/petshop-diban2.png"));
        // Only the first item is shown, so the entry must hold at least one item; get(0) on an
        // empty ArrayList throws.
        ItemStack rewardItem = shopData.getPropData().get(0);
        ItemCell itemIcon = new ItemCell(90, rewardItem);
        FixLabel rewardDesc = LabelFactory.createInfoLabel(rewardItem.describe(), 0.6f);
        rewardDesc.setBorder(1f, GameUtils.rgb(80, 11, 114));
        itemIcon.buildIcon().expand();
        itemIcon.showItem(rewardDesc);
        SpriteWrapper.placeAtOffset(this, itemIcon, 0, 20);
    }
    private void onShopCardClicked(Actor event) {
        SparShop.getInstance().purchaseWithSpars(shopData);
    }

}
