/*
 * Adapters that wrap a plain VoidCallback or ValueCallback in an anonymous list entry, whose
 * invoke just passes the call on.
 */
package app.event2;

import app.model3.ValueCallback;
import app.model3.VoidCallback;

/**
 * Wraps plain callbacks as list entries for TaskList and ArgTaskList.
 */
public class Listeners {
    public static RunnableAction ofRunnable(final VoidCallback callback) {
        return new RunnableAction() {
            @Override
            public void invoke() {
                // The wrapped callback is held in the anonymous class, so each entry keeps it
                // alive for as long as it is listed.
                callback.invoke();
            }
        };
    }

    public static <T> ConsumerAction<T> ofConsumer(final ValueCallback<T> callback) {
        return new ConsumerAction<T>() {
            @Override
            public void invoke(T value) {
                // The value is passed on unchanged.
                callback.invoke(value);
            }
        };
    }
}
