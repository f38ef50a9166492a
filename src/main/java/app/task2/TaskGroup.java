/*
 * Pairs a group id with a list of item stacks; getItems returns that same list, not a copy.
 */
package app.task2;

import java.util.ArrayList;

import game2.ItemStack;

public class TaskGroup {
  final int groupId;
  final ArrayList<ItemStack> items;

  public TaskGroup(int groupId, ArrayList<ItemStack> items) {
    this.groupId = groupId;
    this.items = items;
  }

  public int getGroupId() {
    return this.groupId;
  }

  public ArrayList<ItemStack> getItems() {
    return this.items;
  }
}
