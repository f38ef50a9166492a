/*
 * Runs posted asynchronous tasks on one lazily created executor with eight threads, which is
 * registered with the texture cache under this class when it is first built.
 */
package app.toolkit;

import app.resources.TextureCache;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

public class EventHub {
    private final AsyncExecutor bus;
    private static EventHub instance;

    private EventHub() {
        this.bus = new AsyncExecutor(8);
        TextureCache.register(EventHub.class, this.bus);
    }

    public static <T> void post(AsyncTask<T> event) {
        getInstance().bus.submit(event);
    }

    /**
     * Created on the first post, so the executor and its registration exist only once a task has
     * been submitted.
     */
    private static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }

        return instance;
    }
}
