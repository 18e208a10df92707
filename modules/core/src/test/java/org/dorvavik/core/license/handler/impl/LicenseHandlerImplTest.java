package org.dorvavik.core.license.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dorvavik.core.license.MacEncryptionDecryption;
import org.junit.Test;

/**
 * Without the native secure library the program runs in demo mode: no MAC address can be
 * encrypted into a key file or decrypted from a license, and no license is valid.
 */
public class LicenseHandlerImplTest {

    @Test
    public void noLicenseWithoutTheSecureLibrary() {
        MacEncryptionDecryption cipher = new MacEncryptionDecryption();
        assertEquals("", cipher.encryptDecrypt(true, "00-11-22-33-44-55"));
        assertEquals("", cipher.encryptDecrypt(false, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"));

        LicenseHandlerImpl handler = LicenseHandlerImpl.getDefault();
        handler.loadLicense();
        assertFalse(handler.isLicensed());
        assertFalse(handler.isDBCEnabled());
        assertTrue(handler.getAllActivedFeatures().isEmpty());
    }
}
