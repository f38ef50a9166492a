/*
 * Task kinds, each with a numeric code, a VoidCallback action, a format-string description and an
 * icon path built from the code. fromNumber maps a stored code back to its kind.
 */
package app.task2;

import com.badlogic.gdx.services.LevelFlow;

import app.model3.VoidCallback;

import app.toolkit.StringUtils;

public enum TaskType {
  SHOOT(1, LevelFlow::enterNextLevel, "Shoot %d balls"),
  ELIMINATE_BALLS(2, LevelFlow::enterNextLevel, "Clear %d %s balls"),
  COMBO_BOMB(3, LevelFlow::enterNextLevel, "Create %d bombs"),
  COMBO_LIGHTING(4, LevelFlow::enterNextLevel, "Create %d lightnings"),
  COLLECT_TARGET(5, LevelFlow::enterNextLevel, "Get extra score %d times"),
  PASS_OF_3STAR(6, LevelFlow::enterNextLevel, "Pass %d levels with three stars"),
  GET_STARS(7, LevelFlow::enterNextLevel, "Get %d stars"),
  /**
   * The only kind whose action is LevelFlow::setupLevelList; every other kind uses enterNextLevel.
   */
  WATCH_ADS(8, LevelFlow::setupLevelList, "Click to watch %d ads"),
  COST_COIN(9, LevelFlow::enterNextLevel, "Cost %d gold coins");

  final int number;
  final VoidCallback action;
  final String description;
  final String iconPath;

  TaskType(int number, VoidCallback action, String description) {
    this.number = number;
    this.action = action;
    this.description = description;
    // The code fills the %d slot, so number 4 gives images/ui/module/task/task-icon4.png.
    this.iconPath = StringUtils.format("images/ui/module/task/task-icon%d.png", number);
  }

  public static TaskType fromNumber(int number) {
    TaskType[] values = values();
    int len = values.length;

    for (int i = 0; i < len; i++) {
      TaskType type = values[i];
      if (type.number == number) {
        return type;
      }
    }

    // An unknown code, such as 10, returns null instead of throwing.
    return null;
  }

  public String getDescription() {
    return this.description;
  }

  public VoidCallback getAction() {
    return this.action;
  }

  public int getNumber() {
    return this.number;
  }
}
