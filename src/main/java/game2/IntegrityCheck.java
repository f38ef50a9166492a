/*
 * Checks the running application by reflection. It calls a no-argument method, named by a decoded
 * literal, on Gdx.app and compares the returned string with a second decoded literal.
 */
package game2;

import com.badlogic.gdx.Gdx;

public class IntegrityCheck {
    // 反射调用得到的值与期望值不一致或调用失败时退出
    public static void check() {
        try {
            String invokeResult = ((String) Gdx.app.getClass().getMethod(xorChars("")).invoke(Gdx.app));
            if (!invokeResult.equals(xorChars(""))) {
                Gdx.app.exit();
            }
        } catch (Exception e) {
            Gdx.app.exit();
        }
    }

    /**
     * Flips bit 0x10 in each character, so applying it twice returns the input; for example, 'a'
     * becomes 'q'.
     */
    private static String xorChars(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 0x10);
        }
        return String.valueOf(chars);
    }
}
