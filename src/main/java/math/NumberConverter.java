package math;

import kotlin.math.MathKt;

/**
 * Each method only forwards to the matching rounding of Kotlin's MathKt.
 */
public final class NumberConverter {
    public static int doubleToInt(double value) {
        return MathKt.roundToInt(value);
    }

    public static long doubleToLong(double value) {
        return MathKt.roundToLong(value);
    }

    public static int floatToInt(float value) {
        return MathKt.roundToInt(value);
    }
}
