package app.actions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Static entry points that only delegate to Kotlin's LazyKt.
 */
public final class ActionFactory {
    public static Lazy create(Function0 context) {
        return LazyKt.lazy(context);
    }

    /**
     * Same as create, but the handle is built under the given parent.
     */
    public static Lazy createWith(LazyThreadSafetyMode parent, Function0 context) {
        return LazyKt.lazy(parent, context);
    }
}
