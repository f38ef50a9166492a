/*
 * Implementers get the typed text through the one-letter method a, or a cancel with no text.
 */
package listener;

/**
 * Result of a text-input dialog: the entered text, or a cancel.
 */
public interface DialogListener {
    void a(String text);

    void cancel();
}
