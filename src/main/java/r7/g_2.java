package r7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public final class g_2 {
  /**
   * Forwards to BuildersKt.async with the same owner, context, mode and block and returns its result
   * unchanged.
   */
  public static final <T> Deferred<T> a(final CoroutineScope owner, final CoroutineContext context, final CoroutineStart mode,
      final Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
    return BuildersKt.async(owner, context, mode, block);
  }

  /**
   * Untyped variant taking two extra arguments: bits 1 and 2 of i select the default context and start, as Kotlin's own defaults do; o is unused.
   */
  public static Deferred b(CoroutineScope owner, CoroutineContext context, CoroutineStart mode, Function2 block, int i, Object o) {
    return BuildersKt.async(owner, (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (i & 2) != 0 ? CoroutineStart.DEFAULT : mode, block);
  }

  public static final Job c(
      final CoroutineScope owner,
      final CoroutineContext context,
      final CoroutineStart mode,
      final Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {

      return BuildersKt.launch(owner, context, mode, block);
  }

  public static Job d(CoroutineScope owner, CoroutineContext context, CoroutineStart mode, Function2 block, int i, Object o) {
    return BuildersKt.launch(owner, (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (i & 2) != 0 ? CoroutineStart.DEFAULT : mode, block);
  }

  /**
   * Forwards to BuildersKt.runBlocking; declares InterruptedException, so callers must handle interruption.
   */
  public static final <T> T e(final CoroutineContext context, final Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block)
      throws InterruptedException {
    return BuildersKt.runBlocking(context, block);
  }

  public static Object f(CoroutineContext context, Function2 block, int i, Object o) throws InterruptedException {
    return BuildersKt.runBlocking((i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, block);
  }

  /**
   * Passes the callback on as the final argument to BuildersKt.withContext.
   */
  public static final <T> Object g(final CoroutineContext context, final Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, final Continuation<? super T> callback) {
    return BuildersKt.withContext(context, block, callback);
  }
}
