package app.text;

import kotlin.text.CharsKt;

/**
 * Each method forwards to Kotlin's CharsKt (checkRadix, digitToInt, titlecase).
 */
public final class TextUtils2 {
    public static int getCodePointWidth(int codePoint) {
        return CharsKt.checkRadix(codePoint);
    }
    public static int getCharWidth(char ch) {
        return CharsKt.digitToInt(ch);
    }
    public static String getCharString(char ch) {
        return CharsKt.titlecase(ch);
    }
}
