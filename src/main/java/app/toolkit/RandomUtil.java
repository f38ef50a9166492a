/*
 * Draws floats, ints and array indexes from one shared Random seeded with the current time,
 * swapping reversed bounds before use.
 */
package app.toolkit;

import java.util.Random;

public class RandomUtil {
	private static final Random rng = new Random(System.currentTimeMillis());
  
  /** 随机源, 统一一个 */
  public static Random getRandom() {
    return rng;
  }
	
	public static float randomFloat(float begin, float end) {
		if(begin == end) return begin;
		if(begin>end) {
			float a = begin;
			begin = end;
			end = a;
		}
		return rng.nextFloat()*(end-begin) + begin;
	}
  
  /** 随机下标 */
  public static int randomIndex(int length) {
    if (length <= 0) return 0;
    return randomInt(0, length - 1);
  }
	
	public static int randomInt(int begin, int end) {
		if(begin == end) return (int) begin;
		if(begin>end) {
			int a = begin;
			begin = end;
			end = a;
		}
		// Bounds are inclusive: randomInt(2, 5) takes |nextInt() % 4| + 2, giving 2 to 5;
		// randomIndex returns 0 for lengths of 0 or less.
		end++;
		int b = rng.nextInt();
		return Math.abs(b % (end - begin)) + begin;
	}
}
