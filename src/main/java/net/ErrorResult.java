/*
 * Carries the message text of a failed request to ResponseCallback.onFailure.
 */
package net;

public class ErrorResult {
    private String message;

    public ErrorResult(final String message) {
        this.setMessage(message);
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
