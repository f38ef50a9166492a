/*
 * Static helpers for the championship payload: decrypt turns Base64 into UTF-8 text, and decode
 * then undoes the URL encoding under it. The strict flag chooses between throwing and skipping
 * over bad input.
 */
package text;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The two layers of the championship server's payload (championship/ChampionNetwork): decrypt
 * reads the Base64 layer, decode the URL-encoded text under it, which is the challenge's JSON.
 * strict takes Base64 without line breaks and lets a malformed escape throw; otherwise line
 * breaks are skipped and text with a malformed escape is returned as it is.
 */
public class Codec {
    public static String decrypt(String data, boolean strict) {
        // The bytes are read as UTF-8 in either mode.
        byte[] bytes = strict ? Base64Coder.decode(data) : Base64Coder.decodeLines(data);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decode(String data, boolean strict) {
        try {
            // URLDecoder also turns "+" into a space, so "a+b%21" becomes "a b!".
            return URLDecoder.decode(data, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            if (strict) {
                throw new IllegalArgumentException(e);
            }
            // The text is handed back undecoded, escapes and all.
            return data;
        }
    }
}
