/*
 * Stand-in for ad/provider/ActivityAdProvider on the desktop start (not Android): the dialog that
 * the game builds through ad.provider.AdProviderHolder (the nickname editor) is a Swing input
 * dialog here, with app/dialog/AdType's title, prompt and starting text.
 */
package platform.desktop;

import ad.provider.AdProvider;

import app.dialog.DialogBuilder;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import listener.DialogListener;

public class DesktopAdProvider extends AdProvider {
    @Override
    public DialogBuilder createView() {
        return new DialogBuilder() {
            private CharSequence title = "";
            private CharSequence prompt = "";
            private CharSequence initialText = "";
            private DialogListener listener;

            @Override
            public DialogBuilder setTitle(CharSequence message) {
                title = message;
                return this;
            }

            /** The OK button's text: Swing's own here. */
            @Override
            public DialogBuilder setMessage(CharSequence message) {
                return this;
            }

            /** The prompt above the edit field. */
            @Override
            public DialogBuilder setPositiveButton(CharSequence message) {
                prompt = message;
                return this;
            }

            /** The edit field's starting text. */
            @Override
            public DialogBuilder setNegativeButton(CharSequence message) {
                initialText = message;
                return this;
            }

            /** The Cancel button's text: Swing's own here. */
            @Override
            public DialogBuilder setNeutralButton(CharSequence message) {
                return this;
            }

            @Override
            public DialogBuilder setCallback(DialogListener listener) {
                this.listener = listener;
                return this;
            }

            /** The Swing dialog closes itself. */
            @Override
            public DialogBuilder dismiss() {
                return this;
            }

            @Override
            public DialogBuilder build() {
                return this;
            }

            /** Shown on Swing's thread; told the entered text on OK, or cancel() on Cancel. */
            @Override
            public DialogBuilder show() {
                EventQueue.invokeLater(() -> {
                    Object text = JOptionPane.showInputDialog(null, prompt, title.toString(),
                            JOptionPane.QUESTION_MESSAGE, null, null, initialText);
                    if (listener != null) {
                        if (text == null) {
                            listener.cancel();
                        } else {
                            listener.a(text.toString());
                        }
                    }
                });
                return this;
            }
        };
    }
}
