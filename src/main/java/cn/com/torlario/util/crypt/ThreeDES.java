package cn.com.torlario.util.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES in ECB mode. The key is the first 24 bytes of the key string (it must be at least 24 long);
 * cipher text is Base64.
 */
public class ThreeDES {
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String encryptThreeDESECB(String key, String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptThreeDESECB(String key, String cipherText) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }
}
