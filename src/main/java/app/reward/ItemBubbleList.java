/*
 * A RewardBubble whose framed content is one horizontal row of item cells, one per item stack,
 * each with its icon and described count. The row is built and set as the anchor before
 * initBubble, so the bubble frame is sized around it.
 */
package app.reward;

import game2.ItemStack;

import app.toolkit.GameUtils;

import app.ui3.FixLabel;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.LabelBuilder;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ItemBubbleList extends RewardBubble {
    final ArrayList<ItemStack> items;

    public ItemBubbleList(ArrayList<ItemStack> items, int direction) {
        this.items = items;
        // The protected no-arg super constructor does nothing. Direction and anchor must therefore
        // be set here before initBubble, which reads the anchor's width and height.
        this.direction = direction;
        this.anchor = buildItemGroup();
        initBubble();
    }

    /**
     * Item id 12 is sized 70 and every other item 60. The label is added to the same table row, so
     * it sits to the right of the icon.
     */
    private ItemCell createItemCell(ItemStack item) {
        int baseSize = 60;
        if (item.getId() == 12)
            baseSize = 70;

        ItemCell itemCell = new ItemCell(baseSize, item);
        FixLabel label = LabelBuilder.create().colored(LabelBuilder.Style.INFO, GameUtils.rgb(91, 49, 173))
                .text(item.describe()).size(50.0F, 25.0F).build();
        itemCell.buildIcon().center();
        itemCell.showItem(label);
        return itemCell;
    }

    protected Actor buildItemGroup() {
        Table parentTable = new Table();
        for (int i = 0; i < items.size(); i++) {
            ItemCell itemCell = createItemCell(items.get(i));
            // This puts 7 pixels of spacing between neighbouring cells.
            parentTable.add(itemCell).space(7f);
        }
        parentTable.layout();
        return parentTable;
    }
}
