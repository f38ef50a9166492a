/*
 * Immutable record of one task goal: an id that TaskEntry.parse matches against, plus a level, a
 * TaskType and a reward amount.
 */
package app.task2;

public class TaskGoal {
  final int taskId;
  final int level;
  final TaskType type;
  final int reward;

  public TaskGoal(int taskId, int level, TaskType type, int reward) {
    this.taskId = taskId;
    this.level = level;
    this.type = type;
    this.reward = reward;
  }

  public int getLevel() {
    return this.level;
  }

  public int getId() {
    return this.taskId;
  }

  public int getReward() {
    return this.reward;
  }

  public TaskType getType() {
    return this.type;
  }
}
