/*
 * Has a single abstract method, so a lambda can serve as a Task.
 */
package tasks;

/**
 * A module's work for CompositeTask, run once per pass.
 */
public interface Task {
    void run();
}
