/*
 * Runs a chain of coin rewards for one session-wide singleton, with the current step, refresh
 * deadline and popup-seen flag kept in persisted prefs. Building the instance registers a listener
 * that counts level results. Each getInstance call first resets the chain when the deadline has
 * passed. onStart enqueues the offer dialog at most once per session, after at least one level
 * result. onStop adds the entry widget to the game scene once. Claiming a step grants its coins
 * and advances the stored step, and currentStep returns null once every step is claimed.
 */
package app.dorriza;

import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.LevelFlow;

import app.control.TickController;
import flow.FlowStage;
import app.event.NoOpCallback;
import app.model3.VoidCallback;
import app.game.play.GameScene;
import app.item.Currency;
import app.event2.Listeners;
import prefs.BoolState;
import prefs.IntState;
import prefs.TimestampPrefs;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui2.RewardPopup;
import data.store.TokenKeys;
import game.core.LevelManager;
import game2.ItemStack;
import game3.DebugMenu;

import java.util.ArrayList;

/**
 * Manages the linked-coin offer: a chain of coin rewards claimed one step
 * after another, reset to the first step every three days.
 */
public class DorriZaManager extends NoOpCallback implements LevelFlow.NextLevelAction {

  /**
   * Level id whose timer state decides isLocked; resolved once at class load.
   */
  public static final int panelId = GuideSetService.getModuleLevel(105);

  private static DorriZaManager instance;

  /**
   * All three prefs live in the same record store, so they are shared by every instance and
   * survive restarts.
   */
  private static final TimestampPrefs refreshTimer = new TimestampPrefs("Linked_COINupdate1", TokenKeys.getRecordToken());
  private static final IntState stepState = new IntState("Linked_COINstep", TokenKeys.getRecordToken());
  private static final BoolState popupState = new BoolState("Linked_COINinit_pop", TokenKeys.getRecordToken());

  private final ArrayList<CoinStep> steps = new ArrayList<>();
  private int clickCount = 0;
  private boolean popupShown = false;
  DorriZaWidget panel;

  /**
   * True once the stored deadline is at or before now.
   */
  private boolean isReady() {
    return GameUtils.getCurrentTime() >= refreshTimer.get();
  }

  /**
   * tryClaim runs on every call, not just the first, so any caller may reset the chain to step 1
   * and push the deadline three days ahead.
   */
  public static DorriZaManager getInstance() {
    if (instance == null) {
      instance = new DorriZaManager();
    }
    instance.tryClaim();
    return instance;
  }

  private DorriZaManager() {
    // Makes a fresh install start at step 1 instead of the prefs' own default.
    stepState.defaultValue = 1;
    initSteps();
    DorriZaManager self = this;
    // Captures this in a local for the lambda; the listener stays registered for the life of the
    // singleton.
    com.badlogic.gdx.services.GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(event -> self.onGameEvent(event)));
  }

  private void initSteps() {
    steps.add(new CoinStep(1, 5, false));
    steps.add(new CoinStep(2, 10, true));
    steps.add(new CoinStep(3, 20, true));
    steps.add(new CoinStep(4, 30, true));
    steps.add(new CoinStep(5, 80, true));
  }

  /**
   * Only counts results; the event contents are ignored and the counter is never reset.
   */
  private void onGameEvent(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult event) {
    this.clickCount++;
  }

  @Override
  public void onStart() {
    if (this.isLocked())
      return;
    // The persisted flag suppresses the popup only when no claimable step remains as well.
    if (popupState.get() && this.currentStep() == null)
      return;
    // Requires at least one level result since the singleton was built.
    if (this.clickCount < 1)
      return;
    if (this.popupShown)
      return;
    this.popupShown = true;
    // Set before enqueueing, so a second onStart in the same session returns at the previous
    // check.
    popupState.set(true).flush();
    FlowStage.DIALOG.enqueue(true, new TickController() {
      @Override
      protected void update() {
        // The dialog is created when the dialog stage runs this controller, and hiding it notifies
        // this callback's listener.
        DorriZaManager.this.createDialog().setHideCallback(popup -> onHide(popup));
      }

      private void onHide(PopupView popup) {
        notifyListener();
      }
    });
  }

  @Override
  public Actor create() {
    // Returns null when locked or when the chain is finished, for example after step 5 is claimed
    // and the stored step is 6.
    return this.isLocked() || this.currentStep() == null ? null : this.createDialog();
  }

  @Override
  public void onStop() {
    if (this.isLocked()) {
      return;
    }
    // Guards against adding a second panel, since onStop can run many times.
    if (this.panel != null) {
      return;
    }
    this.panel = new DorriZaWidget();
    GameScene.getInstance().addPanel(this.panel, 41);
    GameScene.getInstance().getRefreshables().add(this.panel);
  }

  public boolean tryClaim() {
    if (this.isReady()) {
      stepState.set(1);
      refreshTimer.set(GameUtils.addDays(GameUtils.getCurrentTime(), 3)).flush();
      return true;
    }
    return false;
  }

  /**
   * With a null step it only logs and returns, and the callback is not invoked. Otherwise it shows
   * the coin reward, then advances the stored step by one and flushes before the callback runs.
   */
  public void claimStep(CoinStep step, VoidCallback callback) {
    if (step == null) {
      DebugMenu.DebugLog.logAndReport("链状金币", "获取数据为空!step[" + stepState.get() + "]");
      return;
    }
    RewardPopup.showSingle(new ItemStack(Currency.COIN.getId(), step.coins)).claimAll();
    stepState.add(1).flush();
    callback.invoke();
  }

  /**
   * Linear match on the stored step number, so any stored value outside 1 to 5 yields null.
   */
  public CoinStep currentStep() {
    for (CoinStep coinStep : this.steps) {
      if (coinStep.step == stepState.get()) {
        return coinStep;
      }
    }
    return null;
  }

  /**
   * Clamped at 0, so a passed deadline reads as zero rather than negative.
   */
  public long getRemainingTime() {
    return Math.max(0, refreshTimer.get() - GameUtils.getCurrentTime());
  }

  public ArrayList<CoinStep> getSteps() {
    return this.steps;
  }

  public boolean isLocked() {
    return LevelManager.getLevel(panelId).isHasTimer();
  }

  public DorriZaWindow createDialog() {
    DorriZaWindow dialog = new DorriZaWindow();
    ViewStack.top().addActor(dialog);
    dialog.show();
    return dialog;
  }

  /**
   * One chain entry: its 1-based position, the coin amount granted and a locked flag.
   */
  public static class CoinStep {
    final int step;
    final int coins;
    final boolean locked;

    public CoinStep(int step, int coins, boolean locked) {
      this.step = step;
      this.coins = coins;
      this.locked = locked;
    }
  }

}
