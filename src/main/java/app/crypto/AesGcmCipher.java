/*
 * Builds AES-GCM ciphers and decrypts Base64 text with one; AesGcmEncryptor uses the same factory
 * to produce the IV and ciphertext that decryptString reverses.
 */
package app.crypto;

import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmCipher {

    /**
     * The cipher must already be in decrypt mode with the key and IV used to encrypt. The text is
     * Base64-decoded, read through the cipher one byte at a time until end of stream, and the
     * collected bytes are decoded as UTF-8.
     */
    public static String decryptString(Cipher cipher, String encoded) throws IOException {
        byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(encrypted);
        CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
        ArrayList<Byte> elements = new ArrayList<>();
        while (true) {
            int v = cipherInputStream.read();
            if (v == -1) {
                break;
            } else {
                elements.add((byte) v);
            }
        }
        byte[] bytes = new byte[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            bytes[i] = elements.get(i);
        }
        return new String(bytes, "UTF-8");
    }

    @RequiresApi(api = 19)
    public static Cipher createGcmCipher(int mode, byte[] iv, SecretKey key) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, key, new GCMParameterSpec(128, iv));
        return c;
    }

}
