/*
 * Runs the pass as a single timed CooldownState. On activation it adds a MagicPassPage to the
 * scene and registers a level-result handler, keeping the registration in activityHooks so that
 * expiry can undo it. The handler records each result in PassManager and, on a new win whose two
 * stage values differ, queues a PassPopup in the dialog flow. Expiry resets the data, restarts the
 * timer with startDays(1, false), unregisters the handlers and removes the page. Completion calls
 * startDays(30, true) and queues a PassStartPage. The activity also supplies icons for the pregame
 * and revive dialogs, and debug controls for the key amount.
 */
package pass;

import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.GameRegistry;

import app.state.CooldownState;
import app.control.TickController;
import app.game.play.GameScene;
import app.game.play.GameStage;
import app.level.PregameDialog;
import app.level.ReviveDialog;
import app.pass2.MagicPassPage;
import app.pass2.MagicPassScreen;
import app.pass2.PassDialogs;
import app.pass2.PassStartPage;
import app.sprite.SpriteHelper;
import app.toolkit.GameUtils;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import app.ui2.DebugScreen;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import app.taskqueue.ArgTaskList;
import data.store.ResourceCache;
import app.event2.ConsumerAction;
import game.core.LevelManager;
import app.event2.Listeners;
import app.battle.GuideSequencer;
import prefs.IntState;
import flow.FlowStage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import netcore.ScoreManager;
import com.badlogic.gdx.Preferences;
import ui.LabelFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

/**
 * Pass activity: counts won levels towards the pass and shows the pass popup when the step changes.
 */
public class PassActivity extends CooldownState implements GuideSequencer.GuideStep, PregameDialog.IconSource {

	/**
	 * Created on the first getInstance call. The constructor is package-private, so other code
	 * goes through getInstance.
	 */
	private static PassActivity instance;

	public static final Preferences passActiveKey = ResourceCache.get("PassActive");

	public static final int activityId = GuideSetService.getModuleLevel(202);

	private final PassManager passData;


	/**
	 * Stored in passActiveKey, so the clear in onTrigger also wipes this value and flushAction.
	 */
	private static final IntState collectAction = new IntState("opll", passActiveKey);

	/**
	 * Name and task-list pairs registered in onActivate, each removed by tag in onExpire.
	 */
	private final ArrayList<NamedTask> activityHooks = new ArrayList<>();

	private static final IntState flushAction = new IntState("byll", passActiveKey);

	PassActivity() {
		super(activityId, passActiveKey);
		this.passData = PassManager.getInstance();

		buildUi();
	}

	/**
	 * Debug action that runs expiry and then the trigger, which resets passData twice, and then
	 * shows the key amount again.
	 */
	private void onClearPressed(final FixLabel label, final Actor widget) {
		onExpire();
		onTrigger();
		label.setText("keyAmount:" + PassManager.getKeyAmount().get());
	}

	/**
	 * When the time is up this shows a banner and returns null. PassPopup passes the result to
	 * Objects.requireNonNull, so a null here throws there.
	 */
	public static MagicPassScreen openPassPopup() {
		if (getInstance().isTimeUp()) {
			GameUtils.showBanner("The activity has ended!");
			return null;
		}

		final MagicPassScreen screen = new MagicPassScreen();
		final ViewLayer top = ViewStack.top();

		top.addActor(screen);
		screen.show();

		return screen;
	}

	public static PassActivity getInstance() {

		if (instance == null) {
			instance = new PassActivity();
		}

		return instance;
	}

	/**
	 * Adds debug entries to DebugScreen under the "PassActive" title. Tapping the key label asks
	 * for an integer and stores it as the key amount, and tapping "clear" runs onClearPressed.
	 */
	private void buildUi() {
		final FixLabel clearButton = LabelFactory.createTitleLabel("PassActive", 1);
		clearButton.setTouchable(Touchable.enabled);

		final Table content = new Table();

		final FixLabel keyLabel = LabelFactory.createTitleLabel("keyAmount:" + PassManager.getKeyAmount().get(), 1);

		content.add(keyLabel)
			   .row();
		keyLabel.addListener(new PressStateListener(w -> PassActivity.onKeyTapped(keyLabel, w)));

		final Actor clear = LabelFactory.createTitleLabel("clear", 1);
		content.add(clear)
			   .row();
		clear.addListener(new PressStateListener(w -> onClearPressed(keyLabel, w)));

		content.pack();
		DebugScreen.entries.put(clearButton, content);
	}

	private void onWinStateChanged(GameRegistry.ResultListeners.LevelResult newState) {
		if (!started) {
			return;
		}

		if (isTimeUp()) {
			return;
		}

		// recordWin runs for every result while the activity is live, with a flag that is true
		// only for NEW_WIN. Other results stop right after it.
		boolean levelBeaten = newState.equals(GameRegistry.ResultListeners.LevelResult.NEW_WIN);
		passData.recordWin(levelBeaten);
		if (!levelBeaten) {
			return;
		}

		int currentStep = passData.getStage(true);
		int meterStep = passData.getStage(false);

		// Show the pass popup when the two steps differ
		if (currentStep != meterStep) {
			FlowStage.DIALOG.enqueue(15, new PassPopup(this));
		}
	}

	/**
	 * The integer from the prompt, asked under the title "taskId", is written as the key amount
	 * and flushed at once.
	 */
	private static void collectKeys(final FixLabel keyLabel, final Integer value) {
		PassManager.getKeyAmount().set(value)
			  .flush();
		keyLabel.setText("keyAmount:" + PassManager.getKeyAmount().get());
	}

	private static void onKeyTapped(final FixLabel w, final Actor ww) {
		DebugScreen.InputDialog.promptInt(w, "taskId", taskId -> collectKeys(w, taskId));
	}

	/**
	 * Does nothing unless the pass is purchased. Otherwise it saves the current level under "byll"
	 * and reports the timer value.
	 */
	public void flushKeys() {
		if (!passData.isPurchased()) {
			return;
		}

		flushAction
				.set(LevelManager.getCurrentLevel())
				.flush();

		ScoreManager.reportPassBuy(timer.get());
	}

	/**
	 * The revive-dialog button is shown only while the activity is active and running and the pass
	 * has not been bought.
	 */
	public void addPassIcon(final ReviveDialog parent) {
		if (passData.isPurchased() || isTimeUp() || !isActive()) {
			return;
		}

		final PassDialogs.ReviveDialog button = new PassDialogs.ReviveDialog();
		parent.showOn(button, 18, 18, -25.0f, 0.0f);
	}

	/**
	 * Uses the same checks as addPassIcon but returns null instead of adding anything, so callers
	 * must handle null.
	 */
	public Actor createPassButton(final String userItem) {

		if (passData.isPurchased() || isTimeUp() || !isActive()) {
			return null;
		}
		return new PassDialogs.ShopDialog(userItem);
	}

	/**
	 * Returns null before the activity has started or after its time is up.
	 */
	@Override
	public Image createIcon() {
		if (!started) {
			return null;
		}

		if (isTimeUp()) {
			return null;
		}

		return SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
	}

	/**
	 * The handlers are removed by their tags before the list is cleared, so a later activation
	 * does not try to remove the old ones again. The page is removed only if the scene still holds
	 * one.
	 */
	@Override
	protected void onExpire() {
		passData.reset();
		startDays(1, false);
		// remove all registered tasks
		for (final NamedTask task : activityHooks) {
			task.getTask().removeByTag(task.getName());
		}
		activityHooks.clear();
		final MagicPassPage screen = (MagicPassPage) GameScene.getInstance()
															  .findPanelOfType(MagicPassPage.class);

		if (screen != null) {
			screen.remove();
		}

	}

	@Override
	public boolean isTriggered(final int reviveCount) {
		// reviveCount is ignored. The step fires when the activity is active and the stage's
		// current level is not playable.
		return isActive() && !LevelManager.isPlayable(GameStage.instance.getLevel());
	}

	@Override
	public int getPriority() {
		return 41;
	}

	/**
	 * Saves the current level under "opll", starts the longer period, and queues a flow step that
	 * shows PassStartPage and lets the flow continue only when that page calls back.
	 */
	@Override
	protected void onComplete() {
		collectAction.set(LevelManager.getCurrentLevel());
		startDays(30, true);

		FlowStage.DIALOG.enqueue(15, new TickController() {

			private static void notifyDone(final TickController c) {
				c.notifyListener();
			}

			@Override
			protected void update() {
				final TickController controller = this;
				final PopupView page = new PassStartPage(() -> notifyDone(controller));
				GameScene.getInstance()
						 .addActor(page);
				page.show();
			}
		});

	}

	@Override
	public Actor createActor(final float designHeight) {
		final Image icon = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");

		SpriteHelper.fitHeight(icon, designHeight);

		// The count label is a third of the icon height, so a designHeight of 90 gives a label
		// height of 29.7.
		final FixLabel label = LabelFactory.createInfoLabelSized("x" + passData.getKeyCount(), designHeight * 0.33f, 100.0f);
		label.setBorder(1.0f, GameUtils.rgb(139, 69, 3));
		label.pack();

		return new ScaledFrame(icon, label, 20);
	}

	/**
	 * Clears every entry in the shared passActiveKey preferences, including the "opll" and "byll"
	 * states, marks the activity as not started, and resets the pass data.
	 */
	@Override
	protected void onTrigger() {
		passActiveKey.clear();
		passActiveKey.flush();
		started = false;
		passData.reset();
	}

	@Override
	protected void onActivate() {
		// The page is inserted at index 2 of the left button and added to the scene's
		// refreshables.
		final MagicPassPage hook = new MagicPassPage();
		GameScene.getInstance()
				 .getLeftButton()
				 .addActorAt(2, hook);

		GameScene.getInstance().getRefreshables().add(hook);

		final ConsumerAction task = Listeners.ofConsumer(this::onWinStateChanged);
		task.setName("PassActivepop");
		final ArgTaskList currentGroup = GameRegistry.ResultListeners.resultHandlers;

		currentGroup.addAuto("PassActivepop", false, task);

		// The tag matches the name given to the task, so the removeByTag call in onExpire removes
		// this handler.
		activityHooks.add(new NamedTask("PassActivepop", currentGroup));
	}

	public long getCurrentTime() {
		return timer.get();
	}

	/**
	 * The timer value is treated as an end time. If the timer reads 1000 and the clock reads 1200,
	 * the result is clamped to 0 instead of -200.
	 */
	public long getRemainingTime() {
		return Math.max(0L, timer.get() - GameUtils.getCurrentTime());
	}

}
