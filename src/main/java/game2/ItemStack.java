/*
 * Pairs an item id with a count. The Item itself is not held but is looked up by id through
 * ItemFactory whenever it is needed. Static helpers build mutable lists and merge stacks that
 * share an id.
 */
package game2;

import app.item.Item;
import app.item.ItemFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class ItemStack {
    final int id;
    final int count;

    public ItemStack(int id, int count) {
        this.id = id;
        this.count = count;
    }

    public ItemStack(Item owner, int count) {
        this.id = owner.getId();
        this.count = count;
    }

    /**
     * Sums counts per id in place; for example, [(5,2), (7,1), (5,3)] becomes (5,5) and (7,1). The
     * list is cleared and refilled from a HashMap, so the original order is not kept.
     */
    public static void mergeDuplicates(ArrayList<ItemStack> arrayList) {
        HashMap<Integer, Integer> setMap = new HashMap<>();
        for (ItemStack itemStack : arrayList) {
            Integer Id = setMap.get(itemStack.id);
            if (Id != null) {
                setMap.put(itemStack.id, Id + itemStack.count);

            } else {
                setMap.put(itemStack.id, itemStack.count);
            }
        }
        arrayList.clear();
        for (Integer id : (Set<Integer>) setMap.keySet()) {
            arrayList.add(new ItemStack(id, setMap.get(id)));
        }
    }

    public static ArrayList<ItemStack> listOf(ItemStack... stacks) {
        return new ArrayList<>(Arrays.asList(stacks));
    }

    public void addToInventory() {
        // Looks the item up by id on each call and passes the count to its add method.
        getOwner().add(count);
    }

    public ItemStack copy() {
        return new ItemStack(this.id, this.count);
    }

    public String describe() {
        return ItemFactory.findItemById(id).describe(count);
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public Item getOwner() {
        return ItemFactory.findItemById(id);
    }

}
