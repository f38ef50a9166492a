/*
 * Runs a timed gift activity as a lazily created singleton cooldown state kept in the "MelroMex"
 * preferences. Auto-trigger is allowed only from Thursday to Sunday, and triggering wipes those
 * preferences. Activation adds a MagicGiftActivity button to the game scene. Completion restarts
 * the timer for the next reset and queues the gift panel as a dialog, while expiry restarts it
 * until the end of the next Thursday and refreshes that button. The state also counts as timed out
 * once MelroMexManager's counter passes its box count.
 */
package app.melromex;

import app.activity.MagicGiftActivity;
import app.activity.MagicGiftPanel;
import app.control.TickController;
import app.game.play.GameScene;
import com.badlogic.gdx.Preferences;
import flow.FlowStage;
import app.state.CooldownState;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import com.badlogic.gdx.services.GuideSetService;

import data.store.ResourceCache;

import java.util.Calendar;

public class MelroMexActivity extends CooldownState {

    private static MelroMexActivity instance;
    public static final Preferences key = ResourceCache.get("MelroMex");
    public static final int duration = GuideSetService.getModuleLevel(201);
    private MagicGiftActivity activity;


    private MelroMexActivity() {
        super(duration, key);
    }

    /**
     * Calendar counts Sunday as 1 and Friday as 6; the result is the time to the next day boundary
     * plus one extra day, none on Sunday and two on Friday, so Friday, Saturday and Sunday all end
     * at the boundary after Sunday, e.g. Friday gives interval + 2 * 86,400,000 ms.
     */
    public static long getNextResetTime() {
        int day = GameUtils.nowCalendar().get(Calendar.DAY_OF_WEEK);
        long interval = GameUtils.millisUntilNextDay();
        int days = 1;
        if (day == 1) {
            days = 0;
        } else if (day == 6) {
            days = 2;
        }
        return interval + (long) days * 24 * 60 * 60 * 1000;
    }

    public static MelroMexActivity getInstance() {
        if (instance == null) {
            instance = new MelroMexActivity();
        }
        return instance;
    }

    private long getWeekResetTime() {
        // Days until Thursday (5), wrapping past Saturday: Monday (2) gives 3, Thursday gives 0,
        // Friday (6) gives 6.
        int days = (5 - GameUtils.nowCalendar().get(Calendar.DAY_OF_WEEK) + 7) % 7;
        long interval = GameUtils.millisUntilNextDay();
        return interval + (long) days * 24 * 60 * 60 * 1000;
    }

    @Override
    protected boolean canAutoTrigger() {
        int day = GameUtils.nowCalendar().get(Calendar.DAY_OF_WEEK);
        // True on Sunday (1) and Thursday to Saturday (5 to 7), and only when the base state also
        // allows it.
        return (day == 1 | day >= 5) && super.canAutoTrigger();
    }

    @Override
    public boolean isTimeUp() {
        return super.isTimeUp() || MelroMexManager.getInstance().isBehind();
    }

    public static PopupView createPopup() {
        PopupView view = new MagicGiftPanel();
        ViewStack.top().addActor(view);
        view.show();
        return view;
    }

    @Override
    protected void onExpire() {
        startFor(getWeekResetTime(), false);
        // Uses the button created in onActivate.
        activity.refresh();
    }

    @Override
    protected void onComplete() {
        startFor(getNextResetTime(), true);
        // The gift panel is queued on the dialog flow instead of being shown at once.
        FlowStage.DIALOG.enqueue(10, new TickController() {
            @Override
            protected void update() {
                createPopup().setHideCallback(view -> onPopupClosed(view));
            }

            private void onPopupClosed(PopupView view) {
                isActive();
            }
        });
    }

    @Override
    protected void onTrigger() {
        // Clearing these shared preferences also wipes the box counter MelroMexManager stores
        // under the same key.
        MelroMexActivity.key.clear();
        MelroMexActivity.key.flush();
    }

    @Override
    protected void onActivate() {
        activity = new MagicGiftActivity();
        // Inserted at index 3 of the left button group and registered so the scene refreshes it.
        GameScene.getInstance().getLeftButton().addActorAt(3, activity);
        GameScene.getInstance().getRefreshables().add(activity);
    }


    public String getCountdownText() {
        // The inherited timer holds an end time, so subtracting the current time gives what is
        // left.
        return isTimeUp() ? "End" : GameUtils.formatDurationShort(timer.get() - GameUtils.getCurrentTime());
    }

}
