/*
 * Wraps a libGDX Preferences store so that keys are kept as hex digests and values as scrambled
 * text. getInstance caches one wrapper per preferences name, and it opens the backing store
 * through ConfigCache under the digest of that name. Every put goes through putString. putString
 * shifts the value's UTF-8 bytes by the key's bytes, writes them as length-prefixed hex with
 * bytesToHex, and then passes the result through encodeChecksum. Every get reverses these steps
 * with decrypt and returns the default when the check character or the length header fails.
 */
package game2;

import com.badlogic.gdx.Preferences;

import app.toolkit.RandomUtil;
import app.toolkit.StringUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefs implements Preferences {

    /**
     * Holds one wrapper per plain preferences name.
     */
    final static Map<String, EncryptedPrefs> instances = new HashMap<>();
    /**
     * Reverse lookup from each character of the 65-entry alphabet literal to its position.
     * encodeChecksum and decodeChecksum use it to turn characters into numbers.
     */
    final static Map<Character, Integer> charIndex = new HashMap<>();

    static {
        // 生成字符索引表
        for (int i = 0; i < 65; i++) {
            charIndex.put("".charAt(i), i);
        }
    }

    /**
     * Memoises digests by input text, so each key and each store name is hashed only once.
     */
    final static Map<String, String> hashCache = new HashMap<>();
    final static Charset utf8 = StandardCharsets.UTF_8;
    /**
     * Created lazily by the first hash call and then shared by every instance.
     */
    static MessageDigest digest;
    private Preferences delegate;

    public static EncryptedPrefs getInstance(String prefsName) {
        if (instances.containsKey(prefsName)) {
            EncryptedPrefs instance = instances.get(prefsName);
            // A name mapped to null falls through and gets a new wrapper.
            if (instance != null)
                return instance;
        }
        // The store is opened under the digest of prefsName, not under prefsName itself.
        Preferences keyValueStore = ConfigCache.getOrCreate(hash(prefsName));
        EncryptedPrefs instance = new EncryptedPrefs();
        instance.delegate = keyValueStore;
        instances.put(prefsName, instance);
        return instance;
    }

    /**
     * Returns the uppercase hex form of the digest of the text's UTF-8 bytes, two characters per
     * byte. If the digest algorithm cannot be obtained, it returns the text unchanged and caches
     * nothing, so the next call tries again.
     */
    public static String hash(String text) {
        if (hashCache.containsKey(text)) {
            return hashCache.get(text);
        }
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        if (digest == null) {
            return text;
        }
        byte[] bytes = digest.digest(text.getBytes(utf8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        String encodeTabl = "0123456789ABCDEF";
        for (byte b : bytes) {
            // Masking gives a value from 0 to 255; for example, byte -1 becomes 255 and is written
            // as "FF".
            int b234 = b & 0xFF;
            sb.append(encodeTabl.charAt(b234 >> 4));
            sb.append(encodeTabl.charAt(b234 & 0xF));
        }
        String s1 = sb.toString();
        hashCache.put(text, s1);
        return s1;
    }

    /**
     * Reverses encrypt in four steps: it verifies the final character, undoes the position shift
     * with decodeChecksum, reads the length-prefixed hex with hexToBytes, and subtracts the key's
     * UTF-8 bytes cyclically. It returns null for input shorter than two characters, a failed
     * check, or a length header below 1.
     */
    public static String decrypt(String keyBytes, String source) {
        if (source == null || source.length() < 2) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < source.length() - 1; i++) {
            sum += source.charAt(i);
        }
        // Reduces the character sum to an alphabet index, mirroring the last step of
        // encodeChecksum.
        if (sum > 65) {
            sum %= 65;
        }
        char c = "".charAt(sum);
        if (source.charAt(source.length() - 1) != c) {
            return null;
        }
        // decodeChecksum drops the final two characters (hint and check), which leaves the
        // "count#hex" text.
        byte[] check = hexToBytes(decodeChecksum(source));
        if (check == null) {
            return null;
        }
        byte[] bytes = keyBytes.getBytes(utf8);
        int keyIndex = 0;
        for (int i = 0; i < check.length; i++) {
            // Byte subtraction wraps modulo 256 and exactly undoes the wrapping addition in
            // encrypt; for example, stored 0x05 minus key byte 0x10 gives 0xF5.
            check[i] = (byte) (check[i] - bytes[keyIndex++]);
            if (keyIndex >= bytes.length) {
                keyIndex = 0;
            }
        }
        return new String(check, utf8);
    }

    /**
     * A pos below zero picks a random hint on each call, so the same value encrypts to different
     * text each time. Any other pos derives the hint from the hex text. putString always passes
     * -1.
     */
    public static String encrypt(String keyBytes, String source, int pos) {
        byte[] bytes = keyBytes.getBytes(utf8);
        byte[] srcByte = source.getBytes(utf8);
        int keyIndex = 0;
        // Adds key bytes cyclically: with a 3-byte key, source byte i gets key byte i % 3. The
        // cast to byte makes overflow wrap.
        for (int i = 0; i < srcByte.length; i++) {
            srcByte[i] = (byte) (srcByte[i] + bytes[keyIndex++]);
            if (keyIndex >= bytes.length) {
                keyIndex = 0;
            }
        }
        String encrypt = bytesToHex(srcByte);
        return encodeChecksum(encrypt, pos);
    }

    /**
     * Expects "count#hex", where the decimal count before '#' decides how many byte pairs are
     * read. For example, "2#0AFF" gives {0x0A, 0xFF}, and any padding after the pairs is ignored.
     * A count below 1 yields null; 0 is used when parsing fails.
     */
    public static byte[] hexToBytes(String source) {
        String encodeTabl = "0123456789ABCDEF";
        int cnt = StringUtils.parseIntOrDefault(
                source.substring(0, source.indexOf('#')),
                0
        );
        if (cnt < 1) {
            return null;
        }
        byte[] result = new byte[cnt];
        int rbPos = 0;
        for (int i = source.indexOf('#') + 1; rbPos < result.length; ) {
            char c1 = source.charAt(i++);
            char c2 = source.charAt(i++);
            result[rbPos] = (byte) ((encodeTabl.indexOf(c1) << 4) | encodeTabl.indexOf(c2));
            rbPos++;
        }

        return result;
    }

    /**
     * Replaces each character with the alphabet entry at its own index plus its position plus the
     * hint, modulo 65, so repeated characters encode differently. For example, index 10 at
     * position 3 with hint 60 gives 73 % 65 = 8. The hint character is then appended, followed by
     * a check character chosen from the sum of everything written so far, so the output is two
     * characters longer than the input.
     */
    public static String encodeChecksum(String input, int pos) {
        StringBuilder sb = new StringBuilder(input.length());
        int hint;
        if (pos < 0) {
            hint = RandomUtil.randomIndex(65);
        } else {
            int sum = 0;
            for (int i = 0; i < input.length(); i++) {
                sum += input.charAt(i);
            }
            hint = sum % 65;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Every input character must be in the alphabet; any other character has no charIndex
            // entry, and unboxing the null fails.
            int dataIndex = charIndex.get(c) + i + hint;
            if (dataIndex >= 65) {
                dataIndex %= 65;
            }
            sb.append("".charAt(dataIndex));
        }
        sb.append("".charAt(hint));
        int sum = 0;
        for (int i = 0; i < sb.length(); i++) {
            sum += sb.charAt(i);
        }
        if (sum > 65) {
            sum %= 65;
        }
        char checkChar = "".charAt(sum);
        sb.append(checkChar);
        return sb.toString();
    }

    /**
     * Reads the hint from the second-to-last character. It subtracts the hint and each position
     * from every earlier character's index, adding 65 until the result is non-negative; for
     * example, index 8 at position 3 with hint 60 gives -55 and then 10. The check character is
     * verified in decrypt, not here.
     */
    public static String decodeChecksum(String checked) {
        int checkCharPosLoad = checked.length() - 2;
        char checkCharLoad = checked.charAt(checkCharPosLoad);
        int pos = charIndex.get(checkCharLoad);
        StringBuilder sb = new StringBuilder(checkCharPosLoad);
        for (int i = 0; i < checkCharPosLoad; i++) {
            char checkChar = checked.charAt(i);
            int checkPos = charIndex.get(checkChar);
            checkPos -= i;
            checkPos -= pos;
            while (checkPos < 0) {
                checkPos += 65;
            }
            sb.append("".charAt(checkPos));
        }
        return sb.toString();
    }

    /**
     * Writes the decimal byte count, then '#', then two uppercase hex digits per byte; for
     * example, {0x0A, 0xFF} gives "2#0AFF". Results shorter than five characters get random hex
     * digits appended, so an empty array gives "0#" plus three of them. hexToBytes ignores this
     * padding because it reads only count pairs.
     */
    public static String bytesToHex(byte[] source) {
        StringBuilder sb = new StringBuilder(source.length * 2 + 2);
        sb.append(source.length);
        sb.append('#');
        String encodeTabl = "0123456789ABCDEF";
        for (byte b : source) {
            int b234 = b & 0xFF;
            sb.append(encodeTabl.charAt(b234 >> 4));
            sb.append(encodeTabl.charAt(b234 & 0xF));
        }
        if (sb.length() < 5) {
            int length = 5 - sb.length();
            for (int i = 0; i < length; i++) {
                int index = RandomUtil.randomIndex(16);
                sb.append(encodeTabl.charAt(index));
            }
        }
        return sb.toString();
    }


    @Override
    public int getInteger(String key, int defValue) {
        // All typed getters follow the same pattern: look up by the hashed key, decrypt with the
        // plain key, then parse. A missing, empty or undecryptable value returns defValue. Text
        // that decrypts but fails to parse throws NumberFormatException.
        String keyHash = hash(key);
        String value = delegate.getString(keyHash);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        String decrypted = decrypt(key, value);
        if (decrypted == null) {
            return defValue;
        }
        return Integer.parseInt(decrypted);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(String key) {
        String keyHash = hash(key);
        return delegate.contains(keyHash);
    }

    @Override
    public Preferences putInteger(String key, int value) {
        putString(key, Integer.valueOf(value).toString());
        return this;
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }

    @Override
    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public Map<String, ?> get() {
        Map<String, Object> result = new HashMap<>();
        Map<String, ?> raw = delegate.get();
        for (String key : raw.keySet()) {
            result.put(key, null);
        }
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String keyHash = hash(key);
        String value = delegate.getString(keyHash);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        String decrypted = decrypt(key, value);
        if (decrypted == null) {
            return defValue;
        }
        // Boolean.parseBoolean never throws; any text other than "true" (ignoring case) gives
        // false.
        return Boolean.parseBoolean(decrypted);
    }

    @Override
    public long getLong(String key, long defValue) {
        String keyHash = hash(key);
        String value = delegate.getString(keyHash);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        String decrypted = decrypt(key, value);
        if (decrypted == null) {
            return defValue;
        }
        return Long.parseLong(decrypted);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    @Override
    public float getFloat(String key, float defValue) {
        String keyHash = hash(key);
        String value = delegate.getString(keyHash);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        String decrypted = decrypt(key, value);
        if (decrypted == null) {
            return defValue;
        }
        return Float.parseFloat(decrypted);
    }

    @Override
    public String getString(String key, String defValue) {
        String keyHash = hash(key);
        String value = delegate.getString(keyHash);
        // Unlike the other getters, this one passes an empty stored string on to decrypt. decrypt
        // returns null for it, so defValue still results.
        if (value == null) {
            return defValue;
        }
        String decrypted = decrypt(key, value);
        if (decrypted == null) {
            return defValue;
        }
        return decrypted;
    }

    @Override
    public Preferences putBoolean(String key, boolean value) {
        putString(key, Boolean.valueOf(value).toString());
        return this;
    }

    @Override
    public Preferences putLong(String key, long value) {
        putString(key, Long.valueOf(value).toString());
        return this;
    }

    @Override
    public Preferences putFloat(String key, float value) {
        putString(key, Float.valueOf(value).toString());
        return this;
    }

    @Override
    public Preferences put(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            // Values are stored through String.valueOf, so a null value is saved as the text
            // "null".
            putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }

    @Override
    public Preferences putString(String key, String value) {
        String keyHash = hash(key);
        // The hashed key is used for lookup, but the plain key drives the byte shift, so the same
        // value encrypts differently under different keys.
        delegate.putString(keyHash, encrypt(key, value, -1));
        return this;
    }

    @Override
    public void remove(String key) {
        String keyHash = hash(key);
        delegate.remove(keyHash);
    }
}
