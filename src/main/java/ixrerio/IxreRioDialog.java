/*
 * Builds the daily gift popup: a background frame with a close button and title, then two
 * side-by-side gift cards for gift indices 1 and 2. Each card reads its item list from the shared
 * IxreRioManager singleton, shows the first item large and the rest two per row, and prices its
 * button from the product price treated as cents. Clicking the price button forwards to the
 * manager's purchase with a markPurchased callback that the manager invokes after claiming the
 * gift. The same callback runs while the card is built if the manager already reports the index as
 * bought. buildDialogFrame must run before addGiftCards, which finds the frame by name.
 */
package ixrerio;

import app.reward.ItemCell;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.sprite.SpriteWrapper;
import com.badlogic.gdx.graphics.Color;
import game2.ItemStack;
import game2.ShopProduct;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui2.CloseButton;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import ui.ButtonFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

public class IxreRioDialog extends PopupView {

    IxreRioManager manager = IxreRioManager.getInstance();

    public IxreRioDialog() {
        // 弹窗背景
        buildDialogFrame();
        addGiftCards();
    }

    /*
     * @param index 这里商品index需要和商品配置表对齐
     */
    private Group createGiftCard(String title, int index, ShopProduct shopProduct) {
        // Requires a config entry with at least one item for this index, because get(0) below
        // reads the first item unconditionally.
        ArrayList<ItemStack> items = manager.getItems(index);
        Group card = UiUtils.createNonTouchableGroup();
        card.setSize(275, 390);
        card.setName(title);

        // 标题
        FixLabel titleLabel = LabelFactory.createInfoLabelColored(title, 0.6f, GameUtils.rgb(109, 39, 12));
        SpriteWrapper.placeAtIndexVertexOffset(card, titleLabel, 2, 1, 0, -50);

        Table itemList = new Table();

        FixLabel xLabel = LabelFactory.createInfoLabelColored("x", 0.9f, GameUtils.rgb(255, 247, 40));
        xLabel.setBorder(3f, GameUtils.rgb(214, 121, 1));

        // 第一行，文本大
        ItemCell firstRow = createItemRow(58, items.get(0), xLabel);
        itemList.add(firstRow).align(2).pad(10).row();

        int size = items.size();

        // Items from position 1 onward go two per row, with the row closed after each even i. For
        // four items, i=1 and i=2 share a row, and i=3 is last, so it sits alone with the same
        // align(2) as the first row.
        for (int i = 1; i < size; i++) {
            boolean isLast = i == size - 1;
            String itemText = "";
            FixLabel itemLabel = LabelFactory.createInfoLabelColored(itemText, 0.55f, GameUtils.rgb(155, 92, 36));
            ItemCell item = createItemRow(52, items.get(i), itemLabel);

            if (isLast) {
                itemList.add(item.pad(5)).align(2);
            } else {
                itemList.add(item.pad(5));
            }

            if (i % 2 == 0) {
                itemList.row();
            }
        }

        itemList.layout();
        SpriteWrapper.placeAtOffset(card, itemList, 0, -26);

        // A price of 499 becomes 4.99f and is formatted as "$4.99".
        LabeledBar priceButton = ButtonFactory.createOutlinedButton(StringUtils.format("$%.2f", shopProduct.price * 0.01f), 190, 70, 0.5f, 2);
        SpriteWrapper.placeAtIndexVertexOffset(card, priceButton, 4, 1, 0, 5);

        // 折扣标签
        Group discountTag = new Group();
        SpriteWrapper.placeAt(discountTag, SpriteFactory.createSprite("images/ui/gifts/ixreRio/daily-zhekou.png"));
        FixLabel buys = LabelFactory.createInfoLabelColored("-60%", 0.35f, GameUtils.rgb(251, 255, 204));
        buys.setBorder(0.5f, GameUtils.rgb(231, 21, 40));
        SpriteWrapper.placeAt(discountTag, buys);
        SpriteWrapper.placeAtIndexVertexOffset(priceButton, discountTag, 18, 1, -10, -10);
        discountTag.setTouchable(Touchable.disabled);
        discountTag.setRotation(-15);

        // The click path and the build-time check both use this callback, so either one leaves the
        // card in the same state.
        VoidCallback onPurchased = () -> markPurchased(priceButton, discountTag);

        // Every click goes through the manager, which checks isBuyable again. A card that is out
        // of date therefore cannot buy twice and gets a "Purchased!" banner instead.
        priceButton.clickListener = event -> this.purchase(shopProduct, index, onPurchased, event);

        if (!manager.isBuyable(index)) {
            // 弹出时先判断一遍是否购买
            onPurchased.invoke();
        }

        return card;
    }

    private ItemCell createItemRow(float size, ItemStack itemStack, FixLabel label) {
        // 类型为1的物品去掉名称的第一个字符
        String itemString = itemStack.describe();
        if (itemStack.getId() == 1) {
            itemString = itemString.substring(1);
        }

        ItemCell firstRow = new ItemCell(size, itemStack, false);
        firstRow.buildIcon().pad(5f);
        label.setText(itemString);
        firstRow.showItem(label);
        return firstRow;
    }

    private void buildDialogFrame() {
        Group dialogBox = UiUtils.createNonTouchableGroup();
        dialogBox.setName("dialogBox");

        // 将容器尺寸设置为精灵尺寸
        SpriteWrapper.setSizeFrom(dialogBox, SpriteFactory.createSprite("images/ui/gifts/ixreRio/daily-selldi.png"));
        SpriteWrapper.placeAt(this, dialogBox);

        CloseButton closeButton = new CloseButton(this);
        SpriteWrapper.placeAtIndexOffset(dialogBox, closeButton, 18, -20, -35);

        FixLabel title = LabelFactory.createInfoLabelColored("Daily Gift", 0.75f, Color.valueOf("a23e11"));
        SpriteWrapper.placeAtIndexVertexOffset(dialogBox, title, 2, 1, 0, -40);
    }

    // 商品1、2
    private void addGiftCards() {
        // Depends on buildDialogFrame having already added a group named "dialogBox" to this
        // popup, which the constructor's call order ensures.
        Group dialogBox = (Group) findActor("dialogBox");

        Group card1 = createGiftCard("Flower Gift", 1, ShopProduct.ixreRio299);
        Group card2 = createGiftCard("Lovely Gift", 2, ShopProduct.ixreRio499);

        // The cards are offset 159 units left and right of the frame's placement point and 29
        // units down.
        SpriteWrapper.placeAtOffset(dialogBox, card1, -159, -29);
        SpriteWrapper.placeAtOffset(dialogBox, card2, 159, -29);
    }

    /**
     * Disables input, relabels and grays the button, and hides the discount tag. It changes only
     * visuals and does not touch the manager's bought flags.
     */
    private static void markPurchased(LabeledBar button, Group discountTag) {
        UiUtils.setDisabled(button);
        button.getLabel().setText("Purchased");
        button.setGrayed(true);
        discountTag.setVisible(false);
    }

    private void purchase(ShopProduct shopProduct, int index, VoidCallback onPurchased, Actor event) {
        manager.purchase(shopProduct, index, onPurchased);
    }
}
