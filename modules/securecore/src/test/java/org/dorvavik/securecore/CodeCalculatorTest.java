/*
 * Checks CodeCalculator and CodeCalculator2 on small XML files written into a temporary folder:
 * each starts with a FileHeader tag whose Code attribute varies, followed by the same CRLF body.
 * Equal results for different Code values show that the header is left out of the calculation. The
 * other tests fix the result when carriage returns count, the HMAC-SHA256 hex result for a test
 * key, and that SecureInit.getXMLInstance throws NoSuchAlgorithmException in this setup.
 */
package org.dorvavik.securecore;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeCalculatorTest {

    /**
     * CRLF line ends, so the carriage-return flag of calculateCode changes the result.
     */
    private static final String BODY = "\r\n   <Projekt Name=\"Demo\"/>\r\n</FileHeader>\r\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the header with the given Code value followed by BODY in UTF-8 and returns the path
     * the calculators read.
     */
    private String write(String name, String code) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.writeString(file.toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FileHeader Code=\"" + code + "\">" + BODY,
                StandardCharsets.UTF_8);
        return file.getPath();
    }

    @Test
    public void codeCoversOnlyTheContentAfterTheHeader() throws Exception {
        assertEquals(62667870L, CodeCalculator.calculateCode(write("a.xml", ""), true, false));
        assertEquals(62667870L, CodeCalculator.calculateCode(write("b.xml", "12345"), true, false));
    }

    @Test
    public void carriageReturnsCountUnlessIgnored() throws Exception {
        // Same file content as the first test but with carriage returns counted; the different
        // result shows the CR bytes of BODY enter the code.
        assertEquals(1011926652L, CodeCalculator.calculateCode(write("a.xml", ""), false, false));
    }

    @Test
    public void code2IsTheMacOfTheContentAfterTheHeader() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // A fixed key makes the MAC reproducible, so one exact hex string can be compared.
        mac.init(new SecretKeySpec("test-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));

        assertEquals("b98bad1817b3ebfc4292ea2ee1be2b3910b022f0b92812d7ff77f5f0a6796c46",
                CodeCalculator2.calculateCode(write("a.xml", ""), mac, true, false));
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void noXmlMacWithoutTheSecureLibrary() throws Exception {
        SecureInit.getXMLInstance();
    }
}
