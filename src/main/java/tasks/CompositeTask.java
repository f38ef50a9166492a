/*
 * Runs a fixed set of tasks as one: the private constructor registers two managers, and run calls
 * each of them in registration order.
 */
package tasks;

import ixrerio.IxreRioManager;

import ui.removead.RemoveAdManager;

import java.util.ArrayList;

/**
 * 汇总的任务：各模块在这里注册，run 时依次执行
 */
public class CompositeTask implements Task {
    private static CompositeTask instance;

    private CompositeTask() {

        //注册的子任务
        tasks.add(IxreRioManager.getInstance());
        tasks.add(RemoveAdManager.getInstance());

    }

    public static CompositeTask getInstance() {
        if (instance == null) {
            instance = new CompositeTask();
        }
        return instance;
    }

    @Override
    public void run() {
        for (Task task : tasks) {
            task.run();
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this list already exists
     * when the managers are added.
     */
    private final ArrayList<Task> tasks = new ArrayList<>();

}
