/*
 * Daily treasure page for one SparShop slot: a title with a countdown to the next day, the slot's
 * reward (either a box image or a row of item cells), a limit line and a purchase button. index
 * identifies the slot for SparShop's claim and purchase calls, and shopData supplies the items,
 * costs and flags. buildTitle must run first because it sizes the group that later placements are
 * measured against. A slot that is already claimed shows as purchased at once, and a later
 * successful purchase switches to the same look.
 */
package app.pet.ui;

import com.badlogic.gdx.pets.data.SparShopData;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.reward.ItemCell;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import pet.SparShop;
import game2.ItemStack;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import ui.ButtonFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.ui.LabeledBar;

import java.util.ArrayList;

public class PetShopPage extends Group {
    SparShop shop = SparShop.getInstance();
    /**
     * Slot number passed to SparShop.isClaimed and purchaseWithCoins.
     */
    final int index;
    final SparShopData shopData;
    public PetShopPage(int index, SparShopData shopData) {
        this.index = index;
        this.shopData = shopData;
        buildTitle();
        buildPurchaseButton();
    }

    /**
     * Handed to the clock through runOnOwner; writes the time left until the next day into the
     * label.
     */
    private static void setRewardIcon(FixLabel timerLabel) {
        timerLabel.setText(GameUtils.formatDurationShort(GameUtils.millisUntilNextDay()));
    }

    /**
     * Final look for a bought slot, used both when the page opens on a claimed slot and after a
     * purchase succeeds. The cost group named "other" exists only for paid slots, hence the null
     * check.
     */
    private void markPurchased(LabeledBar buyButton, FixLabel rewardDesc) {
        Actor costTip = buyButton.findActor("other");
        if (costTip != null) costTip.remove();
        buyButton.getLabel().setText("Purchased");
        buyButton.setGrayed(true);
        rewardDesc.setText("limit:1/1");
        UiUtils.setDisabled(buyButton);
    }
    private void addBoxImage() {
        // Formats to "images/ui/common/box/box2.png".
        Image boxImg = SpriteFactory.createSprite(StringUtils.format("images/ui/common/box/box%d.png", 2));
        SpriteHelper.fitHeight(boxImg, 150);
        SpriteWrapper.placeAtOffset(this, boxImg, 10, 50);
    }
    private void addPropList() {
        // Entries flagged by canShowBox show a box picture instead of their item list.
        if (shopData.canShowBox()) {
            addBoxImage();return;
        }
        Table table = new Table();
        ArrayList<ItemStack> items=shopData.getPropData();
        // Cells shrink as the item count grows: 1 item gives 100, 2 give 80, and 3 or more give
        // 70.
        int cellSize= items.size() == 1 ? 100 : (items.size() == 2 ? 80 : 70);
        for (ItemStack itemStack : items) {
            ItemCell cell = new ItemCell(cellSize, itemStack,false);
            FixLabel itemDesc =LabelFactory.createInfoLabel( itemStack.describe(), 0.6f);
            itemDesc.setBorder(1f, GameUtils.rgb(80, 11, 114));
            cell.buildIcon().expand();
            cell.showItem(itemDesc);
            table.add(cell).pad(10);
        }
        table.pack();
        SpriteWrapper.placeAtOffset(this, table, 0, 50);

    }
    private ItemCell createPriceItem(ItemStack itemStack) {
        ItemCell costThing = new ItemCell(40, itemStack);
        FixLabel costDesc =LabelFactory.createGradientLabelCompact( itemStack.describe(), 0.4f, 3);

        // padBottom(-20) pulls the caption 20 closer to the icon; pack gives the cell its size
        // before the caller places it.
        costThing.buildIcon().padBottom(-20).expand();
        costThing.showItem(costDesc);
        costThing.pack();
        return costThing;

    }
    private void buildPurchaseButton() {
        FixLabel rewardDesc =LabelFactory.createInfoLabel( "limit:0/1", 0.5f);
        SpriteWrapper.placeAtIndexOffset(this, rewardDesc, 4, 0, 100);
        LabeledBar buyButton = ButtonFactory.createOutlinedButton("Free", 220, 80, 0.6f, 3);
        // Paid slots replace "Free" with a scaled "+" and add a group named "other" holding the
        // coin-cost and spar-cost cells, 20 to the left and right of center.
        if (!shopData.isFree()) {
            buyButton.getLabel().setScale(0.7f);
            buyButton.getLabel().setText("+");
            buyButton.getLabel().moveBy(0, 3);
            Group costTip = UiUtils.createNonTouchableGroup();
            costTip.setName("other");
            costTip.setSize(220, 80);
            ItemCell costCoin = createPriceItem(shopData.getCostCoin());
            SpriteWrapper.placeAtIndexVertexOffset(costTip, costCoin, 4, 20, -20, 13);
            ItemCell costSpar = createPriceItem(shopData.getCostSpar());
            SpriteWrapper.placeAtIndexVertexOffset(costTip, costSpar, 4, 12, 20, 13);
            SpriteWrapper.placeAt(buyButton, costTip);
        }
        buyButton.clickListener = event -> onPurchaseClicked(buyButton, rewardDesc, event);
        // The claimed state is applied after the click listener is set, so the disabling done by
        // markPurchased covers the wired button.
        if (shop.isClaimed(index)) {
            markPurchased(buyButton, rewardDesc);
        }
        SpriteWrapper.placeAtIndexOffset(this, buyButton, 4, 0, 15);
    }
    private void buildTitle() {
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/pets/shop/petshop-diban1.png"));
        Actor title = LabelFactory.createTitleLabelColored("Daily Treasure", 0.5f, GameUtils.rgb(186, 52, 13));
        SpriteWrapper.placeAtIndexOffset(this, title, 2, 0, -47);

        ClockIcon timerLabel = new ClockIcon();
        Image timerBg = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-timedi.png");
        SpriteHelper.fitHeight(timerBg, 45);
        timerLabel.setImage(timerBg);
        SpriteHelper.fitHeight(timerLabel.getClock(), 50);
        SpriteWrapper.placeAtIndexOffset(timerLabel, timerLabel.getClock(), 8, -10, 0);
        timerLabel.runOnOwner(PetShopPage::setRewardIcon);
        SpriteWrapper.placeAtOffset(this, timerLabel, 0, -110);
        addPropList();
    }
    /**
     * purchaseWithCoins reports whether it succeeded; only then does the button switch to the
     * purchased look.
     */
    private void onPurchaseClicked(LabeledBar purchaseButton, FixLabel countLabel, Actor event) {
        if (shop.purchaseWithCoins(index, shopData)) markPurchased(purchaseButton, countLabel);
    }

}
