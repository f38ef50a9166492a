/*
 * Encrypts a string with AES-GCM under a fresh random IV and returns both the IV and the
 * ciphertext as Base64, which is what the key holder needs to decrypt with AesGcmCipher.
 */
package app.crypto;

import android.util.Base64;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class AesGcmEncryptor {

    @RequiresApi(api = 23)
    public static Pair encryptString(SecretKey key, String origin) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Twelve random bytes, new on every call, so the same text gives a different ciphertext
        // each time.
        byte[] iv = new SecureRandom().generateSeed(12);
        Cipher cipher = AesGcmCipher.createGcmCipher(Cipher.ENCRYPT_MODE, iv, key);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(origin.getBytes("UTF-8"));
        // Closing runs the cipher's final step, which writes the GCM tag; reading the bytes before
        // this would miss it.
        cipherOutputStream.close();
        byte[] encrypted = outputStream.toByteArray();
        outputStream.close();
        String ret = Base64.encodeToString(encrypted, Base64.DEFAULT);
        // The first element is the Base64 IV and the second the Base64 ciphertext. Base64.DEFAULT
        // may insert line breaks, which the DEFAULT decode in decryptString accepts.
        return new Pair(Base64.encodeToString(iv, Base64.DEFAULT), ret);
    }
}
