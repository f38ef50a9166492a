/*
 * Holds one task line, made of a goal, a target count and an optional extra string, which parse
 * builds from underscore-separated text.
 */
package app.task2;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskEntry {
  final TaskGoal goal;
  final int count;
  final String extra;

  public TaskEntry(TaskGoal goal, int count, String extra) {
    this.goal = goal;
    this.count = count;
    this.extra = extra;
  }

  public static TaskEntry parse(String s, ArrayList<TaskGoal> list) {
    // Format is id_count or id_count_extra; for example, "3_10_red" gives goal 3, count 10 and
    // extra "red". A non-numeric id or count throws NumberFormatException.
    String[] parts = s.split("_");
    int goalId = Integer.parseInt(parts[0]);
    int count = Integer.parseInt(parts[1]);
    Iterator<TaskGoal> iterator = list.iterator();

    TaskGoal matchedGoal;
    do {
      if (!iterator.hasNext()) {
        matchedGoal = null;
        break;
      }

      matchedGoal = iterator.next();
    } while (matchedGoal.getId() != goalId);

    // If no goal has that id, the first goal in the list is used; an empty list makes get(0)
    // throw.
    if (matchedGoal == null) {
      matchedGoal = list.get(0);
    }

    if (parts.length > 2) {
      return new TaskEntry(matchedGoal, count, parts[2]);
    } else {
      return new TaskEntry(matchedGoal, count, "");
    }
  }

  public String getExtra() {
    return this.extra;
  }

  public TaskGoal getGoal() {
    return this.goal;
  }

  public int getCount() {
    return this.count;
  }
}
