/*
 * Checks that AESAlgo round-trips text with non-ASCII characters, gives the same ciphertext on
 * every call, and answers null instead of throwing for input it did not produce.
 */
package org.dorvavik.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * AESAlgo encrypts project passwords and preference keys.
 */
public class AESAlgoTest {

    @Test
    public void encryptedTextDecryptsToOriginalAndIsRepeatable() {
        final String encrypted = AESAlgo.encrypt("pässwörd-123");
        assertNotEquals("pässwörd-123", encrypted);
        assertEquals("pässwörd-123", AESAlgo.decrypt(encrypted));
        // Callers use the encrypted text as preference key, so it must not change between calls.
        assertEquals(encrypted, AESAlgo.encrypt("pässwörd-123"));
    }

    @Test
    public void textNotMadeByEncryptGivesNull() {
        // Characters outside Base64 must give null, not an exception.
        assertNull(AESAlgo.decrypt("not base64 !"));
        // A Base64-shaped text that encrypt did not make must also yield null.
        assertNull(AESAlgo.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
