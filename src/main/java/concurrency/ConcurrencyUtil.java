/*
 * Holds two app-wide statics built once at class load: a Handler that posts work to the main
 * thread, and a small background thread pool.
 */
package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConcurrencyUtil {

    /**
     * Handler bound to the main looper
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared background thread pool; rejected tasks are dropped silently
     */
    public static final ThreadPoolExecutor executor;

    static {
        // Threads are named ConcurrencyUtil#1, ConcurrencyUtil#2 and so on, with the counter
        // starting at 1.
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, "ConcurrencyUtil#" + counter.getAndIncrement());
            }
        };

        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        };

        // With one core thread, new tasks wait in this queue first. A second thread starts only
        // once five are waiting; with both threads busy and the queue full, the next task goes to
        // the empty rejection handler and never runs.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(5);
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                1,
                2,
                30L,
                TimeUnit.SECONDS,
                workQueue,
                threadFactory,
                rejectedExecutionHandler
        );
        // Lets even the core thread exit after 30 idle seconds, so an idle pool holds no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        executor = poolExecutor;
    }
}
