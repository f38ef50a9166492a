package app.coroutine;

public final class ContinuationsKt {

    /**
     * Passes the value on to ValueReceivers and returns whatever it returns.
     */
    public static final <E> Object resumeNormally(ValueReceiver<? super E> receiver, E data) {
        return ValueReceivers.resumeNormally(receiver, data);
    }

    public static final void resumeWithException(ErrorReceiver<?> receiver, Throwable ex) {
        ErrorReceivers.resumeWithException(receiver, ex);
    }

}
