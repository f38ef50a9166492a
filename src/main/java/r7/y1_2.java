package r7;

import java.util.concurrent.CancellationException;

/**
 * Every method here forwards its arguments unchanged to the matching method of z1_2.
 */
public final class y1_2 {
  public static final x_2 a(u1_2 task) {
    return z1_2.a(task);
  }

  /**
   * The extra i and o arguments are passed through to z1_2 as given.
   */
  public static x_2 b(u1_2 task, int i, Object o) {
    return z1_2.b(task, i, o);
  }

  public static final void c(a7.g_2 context, CancellationException cause) {
    z1_2.c(context, cause);
  }

  public static void d(a7.g_2 context, CancellationException cause, int i, Object o) {
    z1_2.d(context, cause, i, o);
  }

  public static final b1_2 e(u1_2 task, b1_2 handle) {
    return z1_2.e(task, handle);
  }

  public static final void f(a7.g_2 context) {
    z1_2.f(context);
  }

  public static final void g(u1_2 task) {
    z1_2.g(task);
  }
}
