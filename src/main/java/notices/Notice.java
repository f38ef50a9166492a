/*
 * The base of the one-time announcements; each reads its shown state from a stored BoolState.
 * PopupManager asks shouldShow, which is true while the flag is unset. showWith sets and flushes
 * the flag before invoking the callback, so a notice counts as seen as soon as it is shown.
 */
package notices;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui3.FixLabel;
import callback.Callback;
import data.store.TokenKeys;
import popup.PopupManager;
import prefs.BoolState;
import ui.LabelFactory;

/**
 * An announcement shown once: a title, a text body, and a stored flag that is set when the player
 * closes it.
 */
abstract class Notice implements PopupManager.Popup {
    private final BoolState seen;
    private final String title;
    private final String text;

    Notice(String key, String title, String text) {
        this.seen = new BoolState(key, TokenKeys.getRuntimeToken());
        this.title = title;
        this.text = text;
    }

    @Override
    public FixLabel createTitle() {
        return LabelFactory.createInfoLabelColored(title, 0.8f, GameUtils.rgb(255, 247, 40));
    }

    @Override
    public Group createBody() {
        Group body = UiUtils.createGroup();
        FixLabel label = LabelFactory.createInfoLabelSizedColored(text, 460, 180, GameUtils.rgb(91, 49, 173));
        // The body takes the label's size so the popup lays out around the text.
        body.setSize(label.getWidth(), label.getHeight());
        body.addActor(label);
        return body;
    }

    @Override
    public boolean shouldShow() {
        return !seen.get(false);
    }

    @Override
    public void showWith(Callback cb) {
        seen.set(true).flush();
        cb.invoke();
    }
}
