/*
 * Holds tagged PrioritizedItem entries in two lists, chosen by the flag given to insert, which
 * also writes the tag, order and flag onto the item. snapshot() merges priority then regular
 * entries, sorts them stably by compareTo, applies and clears queued tag swaps, and empties the
 * priority list. Priority entries are therefore handed out once, while regular ones persist.
 */
package app.taskqueue;

import java.util.ArrayList;
import java.util.HashMap;

import app.model3.PrioritizedItem;
import androidx.annotation.NonNull;

public class TaggedList<T extends PrioritizedItem> {
    // 用于排序
    protected class SortableList extends ArrayList<T> {
        protected void swap(int from, int to) {
            T old = get(from);
            set(from, get(to));
            set(to, old);
        }
        /**
         * Tags are looked up in the priority list first; a missing tag makes getByTag throw
         * NullPointerException, which aborts the swap.
         */
        protected void swapByTag(String from, String to) {
            T fromItem = getByTag(from);
            T toItem = getByTag(to);
            swap(indexOf(fromItem), indexOf(toItem));
        }
    }

    // 进阶优先级
    protected SortableList priority = new SortableList();
    // 常规优先级
    protected SortableList regular = new SortableList();
    // 交换请求
    protected HashMap<String, String> swapRequests = new HashMap<>();
    // 用于回调方法的排序
    private int counter = 0;

    public int getCounter() { return counter; }

    // 按指定顺序插入
    public boolean add(String tag, int order, T t) {
        return insert(tag, order, false, t);
    }
    public boolean insert(@NonNull String tag, int order, boolean priority, @NonNull T t) {
        t.setName(tag);
        t.setOrder(order);
        t.setEnabled(priority);
        // counter keeps the largest order seen. addAuto passes the current value and then adds
        // one, so after add with order 5, an addAuto entry also gets order 5 and counter becomes
        // 6.
        counter = counter < order ? order : counter;
        return t.isEnabled() ? this.priority.add(t) : regular.add(t);
    }
    // 按自增顺序插入
    public boolean addAuto(String tag, boolean priority, T t) {
        return insert(tag, counter++, priority, t);
    }
    public boolean addDefault(T t) {
        return insert("default",  counter++, false, t);
    }
    public boolean addDefaultFlag(boolean priority, T t) {
        return insert("default",  counter++, priority, t);
    }

    // 清空集合
    public void clear() {
        priority.clear();
        regular.clear();
    }
    // 判断是否存在
    public boolean contains(T t) {
        return priority.contains(t) || regular.contains(t);
    }
    public boolean containsTag(String tag) {
        for (T t : priority) { if (t.getName().equals(tag)) return true; }
        for (T t : regular) { if (t.getName().equals(tag)) return true; }
        return false;
    }

    // 通过 tag 获取
    public T getByTag(String tag) {
        for (T t : priority) { if (t.getName().equals(tag)) return t; }
        for (T t : regular) { if (t.getName().equals(tag)) return t; }
        throw new NullPointerException("Tag not found in collection! tag[" + tag + "]");
    }

    // 移除指定项
    public boolean remove(T t) {
        boolean removed = regular.remove(t);
        return removed || priority.remove(t);
    }
    // 通过 tag 移除
    public boolean removeByTag(String tag) {
        // Within a list the last matching tag wins; with no match anywhere, regular.remove(null)
        // returns false.
        T target = null;
        for (T t : priority) { if (t.getName().equals(tag)) target = t; }
        if (target != null) return priority.remove(target);
        for (T t : regular) { if (t.getName().equals(tag)) target = t; }
        return regular.remove(target);
    }

    // 返回排序后的快照
    protected SortableList snapshot() {
        SortableList snapshot = new SortableList();
        snapshot.addAll(priority);
        snapshot.addAll(regular);
        sortAndApply(snapshot);
        // Priority entries leave the collection here, after being copied into the snapshot.
        priority.clear();
        return snapshot;
    }

    private void sortAndApply(SortableList list) {
        // Insertion sort that stops at the first neighbour that is not larger, so equal items keep
        // their order and priority entries stay ahead of regular ones.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i; j > 0; j--) {
                if (list.get(j).compareTo(list.get(j - 1)) < 0) {
                    list.swap(j, j - 1);
                } else break;
            }
        }
        // Swaps run after sorting, so a queued swap overrides the sorted order of those two
        // entries.
        for (String key : swapRequests.keySet()) { // 执行交换
            list.swapByTag(key, swapRequests.get(key));
        }
        swapRequests.clear();
    }
}
