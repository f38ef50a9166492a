package game.rate;

import app.control.TickController;
import app.event.NoOpCallback;
import app.item.LevelData;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.c_2;
import com.badlogic.gdx.services.h_2;
import data.store.TokenKeys;
import java.util.ArrayList;
import platform.AdProvider;
import prefs.IntState;
import queue.PopupQueue;
import util.Listeners;

/**
 * Shows the rating popup after a win on one of the levels in winList. rateStore holds the next
 * winList position to check, and -1 means never ask again.
 */
public class RatePrompt extends NoOpCallback implements h_2.d_2 {

    private static RatePrompt instance;

    private final ArrayList<Integer> winList = new ArrayList<>();
    private final IntState rateStore = new IntState("RATES", TokenKeys.getGraphToken());
    private boolean newWin = false;

    private RatePrompt() {
        addLevels();
        registerListener();
    }

    private boolean shouldShow() {
        if (hasValidIndex() && newWin) {
            return true;
        }
        return false;
    }

    public static RatePrompt getInstance() {
        if (instance == null) {
            instance = new RatePrompt();
        }
        return instance;
    }

    private boolean hasValidIndex() {
        int index = rateStore.get();
        if (index != -1 && index < winList.size()) {
            return true;
        }
        return false;
    }

    private void addLevels() {
        winList.add(5);
        winList.add(8);
        winList.add(21);
    }

    private PopupView createScreen() {
        PopupView screen = new RateScreen();
        ViewStack.top().addChild(screen);
        screen.open();
        return screen;
    }

    private void registerListener() {
        if (!hasValidIndex()) {
            return;
        }
        c_2.b_2.c.d(Listeners.wrap(this::onEvent));
    }

    private void onEvent(c_2.b_2.a_2 event) {
        if (!hasValidIndex()) {
            return;
        }

        if (c_2.b_2.a_2.g.k1()) {
            return;
        }

        if (!event.equals(c_2.b_2.a_2.NEW_WIN)) {
            return;
        }

        // The scan starts at the stored position, so milestones already passed are not checked
        // again; newWin ends true only if the current value matches a remaining entry.
        for (int i = rateStore.get(); i < winList.size(); ++i) {
            if (c_2.b_2.a_2.g.n0() == winList.get(i)) {
                newWin = true;
            } else {
                newWin = false;
            }
            if (newWin) {
                break;
            }
        }
    }

    @Override
    public void a() {
        if (!shouldShow()) {
            return;
        }

        PopupQueue.DIALOG.post(true, new TickController() {
            @Override
            protected void update() {
                createScreen().setHideCallback(view -> onHide(view));
            }

            private void onHide(PopupView view) {
                notifyListener();
            }
        });
    }

    /**
     * Returns false only while a qualifying win is pending.
     */
    @Override
    public boolean h(LevelData level) {
        if (!hasValidIndex()) {
            return true;
        }

        return !newWin;
    }

    /**
     * Dismissing the popup without choosing moves on to the next milestone; once the index passes
     * the end of winList, asking stops.
     */
    public void sendOne() {
        rateStore.add(1).flush();
    }

    public void rateNow() {
        neverAsk();
        AdProvider.current.openStore();
    }

    public void neverAsk() {
        rateStore.set(-1).flush();
    }
}
