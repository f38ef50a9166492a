package r7;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Every method here forwards its arguments to the matching method of kotlinx.coroutines JobKt.
 */
public final class y1_2 {
  public static final CompletableJob a(Job task) {
    return JobKt.Job(task);
  }

  /**
   * Bit 1 of i selects the default (no parent, no cause), as Kotlin's own default does; o is unused.
   */
  public static CompletableJob b(Job task, int i, Object o) {
    return JobKt.Job((i & 1) != 0 ? null : task);
  }

  public static final void c(CoroutineContext context, CancellationException cause) {
    JobKt.cancel(context, cause);
  }

  public static void d(CoroutineContext context, CancellationException cause, int i, Object o) {
    JobKt.cancel(context, (i & 1) != 0 ? null : cause);
  }

  public static final DisposableHandle e(Job task, DisposableHandle handle) {
    return JobKt.disposeOnCompletion(task, handle);
  }

  public static final void f(CoroutineContext context) {
    JobKt.ensureActive(context);
  }

  public static final void g(Job task) {
    JobKt.ensureActive(task);
  }
}
