/*
 * Runs scheduled controllers in waves. flush groups the queued controllers by level in ascending
 * order, sorts each group by order, and hands the first group to dispatch. The shared Timer is
 * every controller's listener, and each advance call counts one controller as done. When a group's
 * count runs out, the timer calls tick, which dispatches the next group or, after the last one,
 * resets the timer and clears the groups.
 */
package scheduler;

import app.control.BaseController;
import callback.Callback;
import java.util.ArrayList;
import java.util.TreeMap;

public abstract class TickQueue<T extends BaseController>
{
    private final Timer timer;

    /**
     * Non-deferred controllers. groupAndSort copies them into the groups but leaves this list as
     * it is.
     */
    TickQueue<T>.TaskList pending;
    /**
     * Deferred controllers. This list is emptied each time groupAndSort copies them into the
     * groups.
     */
    TickQueue<T>.TaskList deferred;
    /**
     * Groups in ascending level order, each sorted by order. The timer's count indexes the group
     * now running.
     */
    ArrayList<ArrayList<T>> buckets;

    /**
     * The highest level ever passed to schedule. It is only raised, because clear and remove leave
     * it unchanged.
     */
    private int maxTick;

    public TickQueue()
    {
        // The timer calls tick whenever the running group's remaining count runs out.
        this.timer = new Timer(this::tick);

        this.pending = new TaskList();
        this.deferred = new TaskList();
        this.buckets = new ArrayList();

        this.maxTick = 0;
    }

    private void tick()
    {
        // count has passed the last group, so the run is over and the timer and groups are
        // cleared.
        if(timer.count >= buckets.size())
        {
            timer.reset();
            buckets.clear();
            return;
        }

        // remaining is set before dispatch, so any advance made while dispatch runs counts against
        // this group's size.
        timer.setRemaining(this.buckets.get(timer.count).size());
        dispatch(this.buckets.get(timer.count));
    }

    public T add(int level, int tick, T controller)
    {
        return schedule(level, tick, false, controller);
    }

    public T schedule(int level, int tick, boolean isDeferred, T controller)
    {
        controller.setLevel(level);
        controller.setTick(tick);
        controller.setDeferred(isDeferred);
        controller.setListener(timer);

        this.maxTick = Math.max(level, maxTick);

        if(isDeferred)
            deferred.add(controller);
        else
            pending.add(controller);

        return controller;
    }

    public void clear()
    {
        pending.clear();
        deferred.clear();
        buckets.clear();
    }

    public boolean contains(T controller)
    {
        boolean result = pending.contains(controller);

        if(!result)
            result = deferred.contains(controller);

        return result;
    }

    public int getMaxTick()
    {
        return maxTick;
    }

    /**
     * Highest level among the controllers still queued, 0 when none is; a step added at size() + 1
     * runs after all of them.
     */
    public int size()
    {
        int size = 0;

        for(T controller : pending)
            size = Math.max(size, controller.getLevel());

        for(T controller : deferred)
            size = Math.max(size, controller.getLevel());

        return size;
    }

    public void groupAndSort()
    {
        TaskList list = new TaskList();
        list.addAll(this.pending);
        list.addAll(this.deferred);
        deferred.clear();

        TreeMap<Integer, TaskList> groupMap = new TreeMap<>();

        // The TreeMap keeps levels ascending, so groups are added from the lowest level up. For
        // example, levels 3, 1, 3 give the groups [1] then [3, 3].
        for(T controller : list)
        {
            if(!groupMap.containsKey(controller.getLevel()))
                groupMap.put(controller.getLevel(), new TaskList());

            groupMap.get(controller.getLevel()).add(controller);
        }

        for(TaskList taskList : groupMap.values())
        {
            // Each element at i is swapped with any later element of smaller order, leaving the
            // group in ascending order. For example, orders 3, 1, 2 become 1, 3, 2 and then 1, 2,
            // 3.
            for(int i = 0; i < taskList.size(); ++i)
            {
                int j = i + 1;

                for(; j < taskList.size(); ++j)
                {
                    if(taskList.get(i).getOrder()
                            > taskList.get(j).getOrder())
                    {
                        taskList.swap(i, j);
                    }
                }
            }

            this.buckets.add(taskList);
        }
    }

    public boolean remove(T controller)
    {
        boolean result = pending.remove(controller);

        if(!result)
            result = deferred.remove(controller);

        return result;
    }

    protected void flush()
    {
        buckets.clear();
        groupAndSort();

        // With nothing queued, nothing is dispatched and the timer is left untouched.
        if(buckets.size() == 0)
            return;

        timer.reset();
        timer.setRemaining(this.buckets.get(timer.count).size());
        dispatch(this.buckets.get(timer.count));
    }

    abstract void dispatch(ArrayList<T> bucket);

    protected class TaskList extends ArrayList<T>
    {
        protected void swap(int i0, int i1)
        {
            T tt = get(i0);
            set(i0, get(i1));
            set(i1, tt);
        }
    }

    public static class Timer
    {
        /**
         * Index into buckets of the group now running.
         */
        int count;
        /**
         * Controllers in that group not yet counted by advance.
         */
        int remaining;
        Callback callback;

        Timer(Callback callback)
        {
            this.callback = callback;
        }

        private void setRemaining(int remaining)
        {
            this.remaining = remaining;
        }

        private void reset()
        {
            this.remaining = 0;
            count = 0;
        }

        /**
         * Decrements remaining. When it falls below 1, count moves to the next group and the
         * callback runs, which for TickQueue is tick.
         */
        public void advance()
        {
            remaining --;

            if(remaining < 1)
            {
                count ++;
                callback.invoke();
            }
        };
    }

}
