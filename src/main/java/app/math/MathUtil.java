package app.math;

import app.filter.Predicate;

/**
 * Forwards to MathBase so callers can use one class name.
 */
public final class MathUtil extends MathBase {

  public static int max(int a, int b) { return MathBase.max(a, b); }
  public static long max(long a, long b) { return MathBase.max(a, b); }
  public static int min(int a, int b) { return MathBase.min(a, b); }
  public static long min(long a, long b) { return MathBase.min(a, b); }

  public static int clamp(int n, int min, int max) { return MathBase.clamp(n, min, max); }
  public static long clamp(long n, long min, long max) { return MathBase.clamp(n, min, max); }

  public static Point newPoint(int x, int y) { return MathBase.newPoint(x, y); }
  public static int findIndex(Rect r, Predicate p) { return MathBase.findIndex(r, p); }
  public static Point withOffset(Point r, int width) { return MathBase.withOffset(r, width); }
  public static Rect newRect(int dimension, int frame) { return MathBase.newRect(dimension, frame); }
}
