/*
 * Turns short strings into Base64 AES cipher text and back with one built-in key. Both directions
 * build a fresh Cipher through createCipher on every call, so calls share no cipher state.
 * Encryption works on the UTF-8 bytes and is deterministic; decryption trims its input, and on
 * text that is not Base64 or does not decrypt it logs a warning and gives null instead of
 * throwing.
 */
package org.dorvavik.utilities;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.dorvavik.utilities.logging.DorvavikLogger;

/**
 * AES encryption of short texts that are stored in project files and preferences (project
 * password, project number, preference keys).
 * <p>
 * The same text always gives the same cipher text (AES/ECB with the fixed application key), because
 * callers use encrypted texts as lookup keys. The result is Base64 text.
 */
public class AESAlgo {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Sixteen bytes, which makes the cipher run as AES-128.
     */
    private static final byte[] KEY = {
        (byte) 0xE2, (byte) 0x78, (byte) 0xA6, (byte) 0xD4, (byte) 0xCB, (byte) 0xE1, (byte) 0xF0, (byte) 0x74,
        (byte) 0xF1, (byte) 0x42, (byte) 0xCB, (byte) 0x71, (byte) 0x5A, (byte) 0x17, (byte) 0x86, (byte) 0x60};

    /**
     * Encrypts a text.
     *
     * @param plainText text to encrypt
     * @return Base64 cipher text, null for null
     */
    public static String encrypt(final String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            // PKCS5 padding fills up to the next 16-byte block, so a 5-byte text gives 16 cipher
            // bytes and 24 Base64 characters, and an empty text still gives one full block.
            final byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException ex) {
            // AES with PKCS5 padding is part of every Java platform, so encrypting cannot fail.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Decrypts a text made by encrypt.
     *
     * @param encryptedText Base64 cipher text
     * @return the plain text, null for null or for a text that was not made by encrypt
     */
    public static String decrypt(final String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        String plainText = null;
        try {
            // trim drops blanks and line ends around stored values. Bad Base64 throws
            // IllegalArgumentException, a wrong key or damaged block a GeneralSecurityException
            // such as BadPaddingException; both end in the warning below with plainText still
            // null.
            final byte[] decoded = Base64.getDecoder().decode(encryptedText.trim());
            plainText = new String(createCipher(Cipher.DECRYPT_MODE).doFinal(decoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException ex) {
            DorvavikLogger.warning("AESAlgo: text could not be decrypted (" + ex.getMessage() + ")");
        }
        return plainText;
    }

    /**
     * A new Cipher per call, because one Cipher instance must not be used by several threads at
     * once.
     */
    private static Cipher createCipher(final int mode) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
        return cipher;
    }

    /**
     * Static helpers only.
     */
    private AESAlgo() {
    }
}
