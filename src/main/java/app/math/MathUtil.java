/*
 * Static helpers that delegate to Kotlin's range and coercion functions, covering max, min and
 * clamp for int and long, plus progression, random pick, stepping and half-open range builders.
 */
package app.math;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Forwards to Kotlin's RangesKt so callers can use one class name.
 */
public final class MathUtil {

  /**
   * coerceAtLeast(a, b) returns a when a >= b and b otherwise, which makes it max.
   */
  public static int max(int a, int b) { return RangesKt.coerceAtLeast(a, b); }
  public static long max(long a, long b) { return RangesKt.coerceAtLeast(a, b); }
  public static int min(int a, int b) { return RangesKt.coerceAtMost(a, b); }
  public static long min(long a, long b) { return RangesKt.coerceAtMost(a, b); }

  /**
   * coerceIn throws IllegalArgumentException when min is greater than max.
   */
  public static int clamp(int n, int min, int max) { return RangesKt.coerceIn(n, min, max); }
  public static long clamp(long n, long min, long max) { return RangesKt.coerceIn(n, min, max); }

  /**
   * Inclusive and descending: newPoint(5, 3) yields 5, 4, 3.
   */
  public static IntProgression newPoint(int x, int y) { return RangesKt.downTo(x, y); }
  /**
   * Picks one value of the range using p, and throws on an empty range.
   */
  public static int findIndex(IntRange r, Random p) { return RangesKt.random(r, p); }
  /**
   * width must be positive, or Kotlin's step throws IllegalArgumentException.
   */
  public static IntProgression withOffset(IntProgression r, int width) { return RangesKt.step(r, width); }
  /**
   * Half-open range: newRect(0, 3) covers 0, 1 and 2.
   */
  public static IntRange newRect(int dimension, int frame) { return RangesKt.until(dimension, frame); }
}
