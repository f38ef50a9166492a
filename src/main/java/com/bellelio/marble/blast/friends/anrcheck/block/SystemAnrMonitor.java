/*
 * Loads the block_signal library when the class initializes, then hands each registered observer
 * to a native hook through a new instance.
 */
package com.bellelio.marble.blast.friends.anrcheck.block;

public class SystemAnrMonitor {

    static {
        System.loadLibrary("block_signal");
    }

    public static void registerObserver(ISystemAnrObserver anrObserver) {
         new SystemAnrMonitor().hookSignalCatcher(anrObserver);
    }

    private native void hookSignalCatcher(ISystemAnrObserver observer);
}
