package org.dorvavik.securecore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;

/**
 * Calculates the code and the stamp of an XML file.
 */
public final class CodeCalculator
{
    public static long calculateCode(final String XMLFile, boolean ignoreWindowsLineEndings,
            boolean ignoreLinuxLineEndings) throws IOException
    {
        long encodedCRC = 0;

        try (FileInputStream file = new FileInputStream(XMLFile))
        {
            encodedCRC = calculateCode(file, ignoreWindowsLineEndings, ignoreLinuxLineEndings);
        } // try - with - resources resolves use of finally

        return encodedCRC;
    }

    public static long calculateStamp(long projektCode, long fileCode)
    {
        long stamp = 0;

        return stamp;
    }

    /**
     * calculates the encoded CRC32 code of the stream content after the first two
     * tags.
     */
    private static long calculateCode(InputStream inputStream, boolean ignoreWindowsLineEndings,
            boolean ignoreLinuxLineEndings) throws IOException
    {
        long CRC = 0;
        long encodedCRC = 0;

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

        CRC32 checksum = new CRC32();
        checksum.update(convertToBytes(IOUtils.toString(inputStream, StandardCharsets.UTF_8.name()),
                ignoreWindowsLineEndings, ignoreLinuxLineEndings));
        CRC = checksum.getValue();

        // shuffle the nibbles:
        long nibble1 = (CRC & 0xF0000000l) >> 28;
        long nibble2 = (CRC & 0x0F000000l) >> 24;
        long nibble3 = (CRC & 0x00F00000l) >> 20;
        long nibble4 = (CRC & 0x000F0000l) >> 16;
        long nibble5 = (CRC & 0x0000F000l) >> 12;
        long nibble6 = (CRC & 0x00000F00l) >> 8;
        long nibble7 = (CRC & 0x000000F0l) >> 4;
        long nibble8 = (CRC & 0x0000000Fl);
        encodedCRC = (nibble7 << 28) | (nibble5 << 24) | (nibble8 << 20) | (nibble1 << 16) | (nibble6 << 12)
                | (nibble4 << 8) | (nibble3 << 4) | nibble2;

        // invert the number and keep it positive:
        encodedCRC = ~encodedCRC & 0x7FFFFFFF;

        return encodedCRC;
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

    /**
     * Constructor. This is a utility class with static methods only, so the
     * constructor is private.
     */
    private CodeCalculator()
    {
    }
}
