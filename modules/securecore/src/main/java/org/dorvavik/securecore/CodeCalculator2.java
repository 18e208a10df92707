package org.dorvavik.securecore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.crypto.Mac;

import org.apache.commons.io.IOUtils;

/**
 * Calculates the MAC based code of an XML file.
 */
public class CodeCalculator2
{
    public static String calculateCode(final String XMLFile, Mac mac, boolean ignoreWindowsLineEndings,
            boolean ignoreLinuxLineEndings) throws IOException, NoSuchAlgorithmException, InvalidKeyException
    {
        String code = "";

        try (FileInputStream file = new FileInputStream(XMLFile))
        { // stream must be closed in case of any exceptions
            code = calculateCode(file, mac, ignoreWindowsLineEndings, ignoreLinuxLineEndings);
        } // try - with - resources resolves use of finally

        return code;
    }

    /**
     * calculates the MAC of the stream content after the first two tags as hex
     * string.
     */
    private static String calculateCode(InputStream inputStream, Mac mac, boolean ignoreWindowsLineEndings,
            boolean ignoreLinuxLineEndings) throws IOException, NoSuchAlgorithmException, InvalidKeyException
    {
        // skip everything up to and including the second '>':
        int dataByte;
        while ((dataByte = inputStream.read()) != -1)
        {
            if (dataByte == 62)
            {
                break;
            }
        } // while
        while ((dataByte = inputStream.read()) != -1)
        {
            if (dataByte == 62)
            {
                break;
            }
        } // while

        // read rest of file content:
        byte[] inputBytes = convertToBytes(IOUtils.toString(inputStream, StandardCharsets.UTF_8.name()),
                ignoreWindowsLineEndings, ignoreLinuxLineEndings);

        // calculate hash:
        byte[] hasBytes = mac.doFinal(inputBytes);

        // convert the hash to hex string:
        return HexFormat.of().formatHex(hasBytes);
    }

    /**
     * converts the given String into the byte array using UTF-8, the charset
     * the content was decoded with.
     */
    private static byte[] convertToBytes(String code, boolean ignoreWindowsLineEndings, boolean ignoreLinuxLineEndings)
    {
        byte[] byteCode;
        if (null != code)
        {
            if (ignoreWindowsLineEndings)
            {
                code = code.replace("\r", "");
            }
            if (ignoreLinuxLineEndings)
            {
                code = code.replace("\n", "");
            }
            byteCode = code.getBytes(StandardCharsets.UTF_8);
        } // if
        else
        {
            byteCode = new byte[0];
        } // else
        return byteCode;
    }
}
