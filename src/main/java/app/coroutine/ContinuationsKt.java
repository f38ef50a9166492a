package app.coroutine;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.channels.SendChannel;

public final class ContinuationsKt {

    /**
     * Passes the value on to the channel (trySendBlocking) and returns whatever it returns.
     */
    public static final <E> Object resumeNormally(SendChannel<? super E> receiver, E data) {
        return ChannelsKt.trySendBlocking(receiver, data);
    }

    public static final void resumeWithException(ReceiveChannel<?> receiver, Throwable ex) {
        ChannelsKt.cancelConsumed(receiver, ex);
    }

}
