package math;

/**
 * Each method only forwards to the inherited NumberBase conversion of the same name.
 */
public final class NumberConverter extends NumberBase {
    public static int doubleToInt(double value) {
        return NumberBase.doubleToInt(value);
    }

    public static long doubleToLong(double value) {
        return NumberBase.doubleToLong(value);
    }

    public static int floatToInt(float value) {
        return NumberBase.floatToInt(value);
    }
}
