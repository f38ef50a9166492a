/*
 * Decides when to show the rating popup. rateStore keeps a persisted position in winList, which
 * holds the level ids 5, 8 and 21; -1, or any value at or past the list's end, turns the prompt
 * off. A level-result listener sets newWin when a new win lands on one of the listed levels from
 * that position on. onStart then queues a RateScreen on the dialog flow stage, clearing newWin,
 * and calls notifyListener when the popup hides.
 */
package game.rate;

import app.control.TickController;
import app.event.NoOpCallback;
import app.item.LevelData;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.LevelFlow;
import data.store.TokenKeys;
import java.util.ArrayList;
import platform.AdProvider;
import prefs.IntState;
import flow.FlowStage;
import app.event2.Listeners;

public class RatePrompt extends NoOpCallback implements LevelFlow.LevelCondition {

    private static RatePrompt instance;

    private final ArrayList<Integer> winList = new ArrayList<>();
    /**
     * Persisted index into winList; sendOne advances it by one and neverAsk sets it to -1.
     */
    private final IntState rateStore = new IntState("RATES", TokenKeys.getGraphToken());
    /**
     * Set by onEvent for a qualifying win and cleared when the popup is opened.
     */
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
        ViewStack.top().addActor(screen);
        screen.open();
        return screen;
    }

    private void registerListener() {
        // The result listener is added only if the stored index is usable when the singleton is
        // built.
        if (!hasValidIndex()) {
            return;
        }
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(this::onEvent));
    }

    private void onEvent(GameRegistry.ResultListeners.LevelResult event) {
        if (!hasValidIndex()) {
            return;
        }

        // Results of replayable levels never trigger the prompt.
        if (GameRegistry.ResultListeners.LevelResult.resultHandler.isReplayable()) {
            return;
        }

        if (!event.equals(GameRegistry.ResultListeners.LevelResult.NEW_WIN)) {
            return;
        }

        // Scans winList from the stored index, and newWin ends true only on a matching level id;
        // e.g. with stored index 1, a win on level 21 matches the third entry, while level 5 no
        // longer counts.
        for (int i = rateStore.get(); i < winList.size(); ++i) {
            if (GameRegistry.ResultListeners.LevelResult.resultHandler.getLevelId() == winList.get(i)) {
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
    public void onStart() {
        if (!shouldShow()) {
            return;
        }

        FlowStage.DIALOG.enqueue(true, new TickController() {
            @Override
            protected void update() {
                newWin = false;
                createScreen().setHideCallback(view -> onHide(view));
            }

            private void onHide(PopupView view) {
                notifyListener();
            }
        });
    }

    @Override
    public boolean test(LevelData level) {
        // Returns false only while a qualifying win is pending and the prompt is still enabled.
        if (!hasValidIndex()) {
            return true;
        }

        return !newWin;
    }

    public void sendOne() {
        rateStore.add(1).flush();
    }

    public void rateNow() {
        neverAsk();
        AdProvider.instance.openStore();
    }

    public void neverAsk() {
        rateStore.set(-1).flush();
    }
}
