/*
 * Wraps a private SharedPreferences file so that each value passes through AES in ECB mode with
 * PKCS5 padding and is stored as unwrapped Base64. Names are encrypted the same way when
 * encryptKeys is set. Only reading is offered here, and crypt turns any failure into null.
 */
package org.selrivo.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose values (and, if asked, keys) are stored AES-encrypted with the given
 * key, Base64-encoded.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.key = new SecretKeySpec(fitKey(secureKey), "AES");
        this.encryptKeys = encryptKeys;
    }

    /** The stored value, or null when there is none or it cannot be read with this key. */
    public String getString(String name) {
        // Encrypting a name with one key always gives the same text, because ECB uses no random
        // input, so the encrypted name finds the entry stored under it.
        String stored = preferences.getString(encryptKeys ? crypt(Cipher.ENCRYPT_MODE, name) : name, null);
        return stored == null ? null : crypt(Cipher.DECRYPT_MODE, stored);
    }

    private static byte[] fitKey(String secureKey) {
        byte[] bytes = new byte[16];
        byte[] given = secureKey.getBytes(StandardCharsets.UTF_8);
        // The key is the text's UTF-8 bytes cut or zero-filled to 16, giving an AES-128 key: a
        // 20-byte text keeps its first 16.
        System.arraycopy(given, 0, bytes, 0, Math.min(given.length, bytes.length));
        return bytes;
    }

    private String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
