package text;

/**
 * Decoding of the championship server's payload. The payload's scheme and key are not part of
 * this source, so both steps refuse: the championship fetch ends here instead of reading data.
 */
public class Codec {
    public static String decrypt(String data, boolean strict) {
        throw new UnsupportedOperationException("payload scheme not in this build");
    }

    public static String decode(String data, boolean strict) {
        throw new UnsupportedOperationException("payload scheme not in this build");
    }
}
