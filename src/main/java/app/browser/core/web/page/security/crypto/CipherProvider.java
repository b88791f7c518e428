package app.browser.core.web.page.security.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers for the encrypted (incognito) tab state files. The key and IV are made once per process
 * and kept only in memory, so such files can be read back only by the process that wrote them.
 */
public class CipherProvider {
    private static CipherProvider instance;
    private final byte[] key = new byte[16];
    private final byte[] iv = new byte[16];

    private CipherProvider() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        random.nextBytes(iv);
    }

    public static synchronized CipherProvider getInstance() {
        if (instance == null) instance = new CipherProvider();
        return instance;
    }

    /**
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @return the initialised cipher, or null when none can be made
     */
    public Cipher getCipher(int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            return null;
        }
    }
}
