package org.dorvavik.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;

public final class CodeCalculator {
    
    private static final byte CR = 0x0D;

    // A private Constructor prevents any other
    // class from instantiating.
    private CodeCalculator() {

    }

    /**
     * Calculates the encoded CRC code for an XML file.
     * The first two '>' are skipped and the code is calculated for the rest of the file.
     * Carriage return characters are removed before the calculation, so Windows line
     * endings make no difference to the result.
     * @param XMLFile
     * @return the calculated code
     * @throws java.io.IOException
     */
    public static long calculateCode(String XMLFile) throws IOException {
        long encodedCRC = 0;

        FileInputStream file;

        file = new FileInputStream(XMLFile);
        encodedCRC = calculateCode(file);
        file.close();

        return encodedCRC;
    }

    /**
     * Calculates the encoded CRC code for the content of an InputStream.
     * The first two '>' are skipped and the code is calculated for the rest of the stream.
     * Carriage return characters are removed before the calculation, so Windows line
     * endings make no difference to the result.
     * This method does not close the InputStream
     * @param inputStream
     * @return the calculated code
     * @throws IOException
     */
    public static long calculateCode(InputStream inputStream) throws IOException {
        long CRC = 0;
        long encodedCRC = 0;
        int dataByte = 0;
        
        // Skip the first two > characters
        while (((dataByte = inputStream.read()) != -1)
                && (dataByte != (int) '>')) {
            // Swallow Data
        }
        
        while (((dataByte = inputStream.read()) != -1)
                && (dataByte != (int) '>')) {
            // Swallow Data
        }

        // Calculate The CRC Code for the file
        CRC32 checksum = new CRC32();
               
        // The text is decoded and re-encoded as UTF-8, and every CR is
        // removed. So only the bytes after the second '>' with LF line endings enter the checksum.
        checksum.update(ignoreWindowsLineEndings(IOUtils.toString(inputStream, StandardCharsets.UTF_8)));
        
        CRC = checksum.getValue();

        // get the nibbles
        long nibble1 = (CRC & 0x00000000f0000000L) >> 28;
        // CRC32 values fit in 32 bits, so these eight nibbles cover the whole checksum.
        long nibble2 = (CRC & 0x000000000f000000L) >> 24;
        long nibble3 = (CRC & 0x0000000000f00000L) >> 20;
        long nibble4 = (CRC & 0x00000000000f0000L) >> 16;
        long nibble5 = (CRC & 0x000000000000f000L) >> 12;
        long nibble6 = (CRC & 0x0000000000000f00L) >> 8;
        long nibble7 = (CRC & 0x00000000000000f0L) >> 4;
        long nibble8 = (CRC & 0x000000000000000fL);

        // Shuffle the nibbles, invert and keep the lower 31 bits
        encodedCRC = (nibble7 << 28) | (nibble5 << 24) | (nibble8 << 20) | (nibble1 << 16) | (nibble6 << 12) | (nibble4 << 8) | (nibble3 << 4) | (nibble2);
        // The mask is 0x7FFFFFFF, so the result is always between 0 and 2^31 - 1. A shuffled value
        // of 0 becomes 0x7FFFFFFF.
        encodedCRC = (~encodedCRC) & (0x7f << 24 | 0xff << 16 | 0xff << 8 | 0xFF);

        return encodedCRC;
    }

    /**
     * Calculate the combined CRC code stamp using the project code and the file code.
     * Currently always returns 0.
     * @param projektCode
     * @param fileCode
     * @return stamp
     */
    public static long calculateStamp(long projektCode, long fileCode) {
        long stamp = 0;

        return stamp;
    }
    
     private static byte[] ignoreWindowsLineEndings(String str) {
         
        // A null string gives an empty array, so the checksum covers no bytes.
        if (null != str) {
            return (str.replace("\r", "")).getBytes(StandardCharsets.UTF_8);
        } else {
            return new byte[0];
        }
    }
    
    
}
