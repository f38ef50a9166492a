package r7;

public final class g_2 {
  /**
   * Forwards to i_2.a with the same owner, context, mode and block and returns its result
   * unchanged.
   */
  public static final <T> r0_2<T> a(final k0_2 owner, final a7.g_2 context, final m0_2 mode,
      final h7.p_2<? super k0_2, ? super a7.d_2<? super T>, ? extends Object> block) {
    return i_2.a(owner, context, mode, block);
  }

  /**
   * Untyped variant taking two extra arguments, i and o, passed through to i_2.b.
   */
  public static r0_2 b(k0_2 owner, a7.g_2 context, m0_2 mode, h7.p_2 block, int i, Object o) {
    return i_2.b(owner, context, mode, block, i, o);
  }

  public static final u1_2 c(
      final k0_2 owner,
      final a7.g_2 context,
      final m0_2 mode,
      final h7.p_2<? super k0_2, ? super a7.d_2<? super w6.j0_2>, ? extends Object> block) {

      return i_2.c(owner, context, mode, block);
  }

  public static u1_2 d(k0_2 owner, a7.g_2 context, m0_2 mode, h7.p_2 block, int i, Object o) {
    return i_2.d(owner, context, mode, block, i, o);
  }

  /**
   * Forwards to h_2.a; declares InterruptedException, so callers must handle interruption.
   */
  public static final <T> T e(final a7.g_2 context, final h7.p_2<? super k0_2, ? super a7.d_2<? super T>, ? extends Object> block)
      throws InterruptedException {
    return h_2.a(context, block);
  }

  public static Object f(a7.g_2 context, h7.p_2 block, int i, Object o) throws InterruptedException {
    return h_2.b(context, block, i, o);
  }

  /**
   * Passes the callback on as the final argument to i_2.e.
   */
  public static final <T> Object g(final a7.g_2 context, final h7.p_2<? super k0_2, ? super a7.d_2<? super T>, ? extends Object> block, final a7.d_2<? super T> callback) {
    return i_2.e(context, block, callback);
  }
}
