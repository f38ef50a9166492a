package app.toolkit;

import app.resources.TextureCache;

import events.Dispatcher;
import events.Event;

public class EventHub {
    private final Dispatcher bus;
    private static EventHub instance;

    /**
     * Created lazily on the first post; not guarded for concurrent first use.
     */
    private EventHub() {
        this.bus = new Dispatcher(8);
        TextureCache.register(EventHub.class, this.bus);
    }

    public static <T> void post(Event<T> event) {
        getInstance().bus.post(event);
    }

    private static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }

        return instance;
    }
}
