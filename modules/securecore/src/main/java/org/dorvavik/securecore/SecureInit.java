/*
 * Builds initialised Mac objects for XML codes and license codes. Both methods query
 * SecureLibAccess for the algorithm entry and pass it through TEBase64.decode. That decoded name
 * is used both for Mac.getInstance and as the SecretKeySpec algorithm. The key bytes are the UTF-8
 * encoding of the queried key entry. Every call issues three separate native queries and returns a
 * fresh Mac that shares no state with earlier ones.
 */
package org.dorvavik.securecore;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecureInit
{
    public static Mac getXMLInstance() throws InvalidKeyException, NoSuchAlgorithmException
    {
        Mac mac = Mac.getInstance(
                TEBase64.decode(SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.CALC_ALGORITHM_KEY)));
        mac.init(new SecretKeySpec(
                SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.KEY_XML_KEY)
                        .getBytes(StandardCharsets.UTF_8),
                TEBase64.decode(SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.CALC_ALGORITHM_KEY))));

        return mac;
    }

    /**
     * Identical to getXMLInstance except that the key comes from the license key entry.
     */
    public static Mac getLicenseInstance() throws InvalidKeyException, NoSuchAlgorithmException
    {
        Mac mac = Mac.getInstance(
                TEBase64.decode(SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.CALC_ALGORITHM_KEY)));
        mac.init(new SecretKeySpec(
                SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.KEY_LICENSE_KEY)
                        .getBytes(StandardCharsets.UTF_8),
                TEBase64.decode(SecureLibAccess.getDefault().querySecureLib(SecureLibAccess.CALC_ALGORITHM_KEY))));

        return mac;
    }
}
