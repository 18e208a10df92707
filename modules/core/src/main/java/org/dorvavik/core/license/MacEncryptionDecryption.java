/*
 * Encrypts and decrypts short texts with AES in GCM mode, using a 128-bit key taken from the first
 * 16 bytes of the SHA-256 digest of the license key string. The license key is fetched from the
 * secure library on every call. Encryption produces Base64 of the 12-byte random IV followed by
 * the ciphertext and its 16-byte tag; decryption expects exactly that layout. Any failure yields
 * an empty result.
 */
package org.dorvavik.core.license;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.dorvavik.securecore.SecureLibAccess;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Encrypts the MAC addresses written into the key file and decrypts the MAC addresses read from
 * the license file. The key is taken only from the secure library; without it nothing can be
 * encrypted or decrypted, so every license stays invalid.
 *
 */
public class MacEncryptionDecryption {

    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * Tag length in bits; 128 bits adds 16 bytes, so 17 input bytes become 12+17+16=45 bytes and
     * 60 Base64 characters.
     */
    private static final int TAG_LENGTH = 128;

    /**
     * Encrypts or decrypts the given text
     * @param encrypt true to encrypt, false to decrypt
     * @param text the MAC address (encrypt) or the encrypted MAC address (decrypt)
     * @return the encrypted or decrypted text, an empty string if there is no key or the text
     * can not be processed
     */
    public String encryptDecrypt(boolean encrypt, String text) {
        // Callers get the same empty result for a missing key, null text and every failure, so
        // they cannot tell these cases apart.
        String result = "";
        String licenseKey = SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.KEY_LICENSE_KEY);

        if (text != null && licenseKey != null && !licenseKey.isEmpty()) {
            try {
                SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                        .digest(licenseKey.getBytes(StandardCharsets.UTF_8)), 0, 16, "AES");
                Cipher cipher = Cipher.getInstance(CIPHER);

                if (encrypt) {
                    byte[] iv = new byte[IV_LENGTH];
                    // A fresh IV per call means the same text encrypts differently each time; the
                    // IV travels in front of the ciphertext so decryption can recover it.
                    new SecureRandom().nextBytes(iv);
                    cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
                    byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                    result = Base64.getEncoder().encodeToString(
                            ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
                } else {
                    byte[] data = Base64.getDecoder().decode(text);
                    // The IV is read from the first 12 decoded bytes; data shorter than that makes
                    // GCMParameterSpec throw IllegalArgumentException, which is caught below.
                    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
                    // GCM checks the tag here, so a wrong key or altered text throws
                    // AEADBadTagException, a GeneralSecurityException, instead of returning
                    // garbage.
                    result = new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH),
                            StandardCharsets.UTF_8);
                }
            } catch (GeneralSecurityException | IllegalArgumentException ex) {
                // Invalid Base64 also ends here, since the decoder throws
                // IllegalArgumentException.
                SystemUtils.printStackTrace(ex, false);
                result = "";
            }
        }
        return result;
    }
}
