/*
 * Text-input dialog behind the DialogBuilder interface. The setters only store texts, and each
 * interface method fills a slot other than its name suggests: setMessage sets the OK label,
 * setPositiveButton the prompt, setNegativeButton the field's starting text and setNeutralButton
 * the Cancel label. build makes the AlertDialog with a one-line EditText on the UI thread, and
 * show and dismiss then act on it. Call build before show, because show does nothing while no
 * dialog exists.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import listener.DialogListener;

/**
 * Android text-input dialog: a title, a prompt, an edit field with a starting text, and an OK
 * and a Cancel button. The setters carry these texts in their own order (see each one); the
 * dialog is made and shown on the UI thread.
 */
public class AdType implements DialogBuilder {
    private final Activity activity;
    /**
     * These defaults are used for any text that no setter has replaced, so a bare build() gives an
     * empty title and prompt with OK and Cancel buttons.
     */
    private CharSequence title = "";
    private CharSequence prompt = "";
    private CharSequence okText = "OK";
    private CharSequence cancelText = "Cancel";
    private CharSequence initialText = "";
    private DialogListener listener;
    /**
     * Stays null until the runnable posted by build has run; show and dismiss check for this.
     */
    private AlertDialog dialog;

    public AdType(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DialogBuilder setTitle(CharSequence message) {
        this.title = message;
        return this;
    }

    /** The OK button's text. */
    @Override
    public DialogBuilder setMessage(CharSequence message) {
        this.okText = message;
        return this;
    }

    /** The prompt above the edit field. */
    @Override
    public DialogBuilder setPositiveButton(CharSequence message) {
        this.prompt = message;
        return this;
    }

    /** The edit field's starting text. */
    @Override
    public DialogBuilder setNegativeButton(CharSequence message) {
        this.initialText = message;
        return this;
    }

    /** The Cancel button's text. */
    @Override
    public DialogBuilder setNeutralButton(CharSequence message) {
        this.cancelText = message;
        return this;
    }

    /** Told the entered text on OK, or cancel() on Cancel. */
    @Override
    public DialogBuilder setCallback(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public DialogBuilder dismiss() {
        // Posted to the UI thread like build, so a dismiss queued after a build acts on the dialog
        // that build made.
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public DialogBuilder build() {
        // runOnUiThread runs at once on the UI thread and otherwise queues the runnable. Calling
        // build() and then show() from another thread still works, because the queued runnables
        // run in order.
        activity.runOnUiThread(() -> {
            // A new field is made on each build, so the starting text is read again each time.
            final EditText input = new EditText(activity);
            input.setSingleLine(true);
            input.setText(initialText);
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(prompt)
                    .setView(input)
                    .setPositiveButton(okText, (d, which) -> {
                        if (listener != null) {
                            // Reads the field only when OK is pressed and passes its text to
                            // listener.a. No listener means the press just closes the dialog.
                            listener.a(input.getText().toString());
                        }
                    })
                    .setNegativeButton(cancelText, (d, which) -> {
                        if (listener != null) {
                            listener.cancel();
                        }
                    })
                    .create();
        });
        // Returns at once; when called off the UI thread, the dialog may not exist yet.
        return this;
    }

    @Override
    public DialogBuilder show() {
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.show();
            }
        });
        return this;
    }
}
