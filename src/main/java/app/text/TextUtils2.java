package app.text;

/**
 * Code-point width comes from CodePointUtils; char width and char string come from the base class.
 */
public final class TextUtils2 extends BaseCharUtils {
    public static int getCodePointWidth(int codePoint) {
        return CodePointUtils.getCodePointWidth(codePoint);
    }
    public static int getCharWidth(char ch) {
        return BaseCharUtils.getCharWidth(ch);
    }
    public static String getCharString(char ch) {
        return BaseCharUtils.getCharString(ch);
    }
}
