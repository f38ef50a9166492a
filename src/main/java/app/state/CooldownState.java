/*
 * Persisted timed state for one feature window, kept as an active flag and a deadline in the given
 * preferences store. Subclasses start a timer with startDays or startFor and fill in four hooks.
 * refresh calls onActivate once per instance while the flag is set. tick fires onExpire when an
 * active state is past its deadline, or onTrigger and then onComplete when the inactive state may
 * auto-trigger.
 */
package app.state;

import prefs.BoolState;
import prefs.TimestampPrefs;
import com.badlogic.gdx.Preferences;
import app.taskqueue.ArgTaskList;
import app.toolkit.GameUtils;
import app.ui.Refreshable;
import game.core.LevelManager;

public abstract class CooldownState implements Refreshable
{

  /**
   * Stored under the keys "state" and "time", so each store can hold only one such state.
   */
  protected final BoolState stateFlag;
  protected final TimestampPrefs timer;
  protected final int windowId;
  /**
   * In-memory only, so a new instance calls onActivate again even for a state that was already
   * running.
   */
  protected boolean started = false;

  protected CooldownState(int windowId, Preferences store)
  {
    this.windowId = windowId;
    this.stateFlag = new BoolState("state", store);
    this.timer = new TimestampPrefs("time", store);
  }

  @Override
  public void refresh()
  {
    if (!this.isActive()) return;
    if (!this.started)
    {
      this.started = true;
      this.onActivate();
    }
  }

  public boolean isTimeUp()
  {
    // Strictly earlier than now, so a deadline equal to the current time is not yet up.
    return this.timer.get() < GameUtils.getCurrentTime();
  }

  protected boolean canAutoTrigger()
  {
    // Auto-trigger needs the window's level to have no timer and the deadline to be in the past.
    return (!LevelManager.getLevel(this.windowId).isHasTimer() && this.timer.get() < GameUtils.getCurrentTime());
  }

  public boolean isActive()
  {
    return this.stateFlag.get();
  }

  protected void startDays(int days, boolean immediate)
  {
    // The multiplication is done in long: 3 days gives 259200000 ms.
    this.startFor((long) days * 24 * 60 * 60 * 1000, immediate);
  }

  protected void startFor(long ms, boolean immediate)
  {
    this.timer.set(GameUtils.getCurrentTime() + ms);
    // immediate decides whether the state becomes active at once or stays inactive until the
    // deadline passes.
    this.stateFlag.set(immediate).flush();
  }

  protected abstract void onExpire();

  protected abstract void onComplete();

  protected abstract void onTrigger();

  protected abstract void onActivate();

  /**
   * Nothing here clears the flag, so while active and past its deadline onExpire runs on every
   * tick until a hook changes the state.
   */
  public void tick()
  {
    if (this.stateFlag.get())
    {
      if (this.isTimeUp()) this.onExpire();
    }
    else if (this.canAutoTrigger())
    {
      this.onTrigger();
      this.onComplete();
    }
  }

  /**
   * Pairs a task list with a name.
   */
  public static class NamedTask
  {
    String name;
    ArgTaskList<?> task;

    public NamedTask(String name, ArgTaskList<?> task)
    {
      this.name = name;
      this.task = task;
    }

    public ArgTaskList<?> getTask()
    {
      return this.task;
    }

    public String getName()
    {
      return this.name;
    }
  }

}
