/*
 * Pins CommonUtils helpers to concrete values: hex formatting and parsing, splitting file paths,
 * numbering file names and hashing a file's bytes. Temporary files come from the TemporaryFolder
 * rule, which deletes them after each test.
 */
package org.dorvavik.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CommonUtils conversions that project files and dialogs rely on.
 */
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void hexStringIsPaddedAndReadBack() {
        // Ten with four digits and the prefix gives 0x000a, zero-padded and in lower case.
        assertEquals("0x000a", CommonUtils.convertToHexString(10, 4, true));
        // The long overload with the prefix off and the last flag on gives upper-case 0A.
        assertEquals("0A", CommonUtils.convertToHexString(10L, 2, false, true));
        // An int keeps its 32-bit pattern, which Integer.decode-style readers expect.
        assertEquals("0xffffffff", CommonUtils.convertToHexString(-1, 8, true));
        // Surrounding blanks are trimmed and 0x1A reads as 1*16+10 = 26; without a prefix, 17 is
        // read as decimal.
        assertEquals(26L, CommonUtils.decodeHexString(" 0x1A "));
        assertEquals(17L, CommonUtils.decodeHexString("17"));
    }

    @Test
    public void unsignedDecodeReadsFull64BitMask() {
        // With the unsigned flag, sixteen F digits fill all 64 bits, which as a signed long is -1;
        // the signed decode of the same text throws instead.
        assertEquals(-1L, CommonUtils.decodeHexString("0xFFFFFFFFFFFFFFFF", true));
        // 0xFF00 with the arguments 0 and 2 is expected to give 0xFF.
        assertEquals(0xFF, CommonUtils.getByteValue(CommonUtils.decodeHexString("0xFF00", true), 0, 2));
    }

    @Test(expected = NumberFormatException.class)
    public void signedDecodeRejectsValueBeyondLong() {
        CommonUtils.decodeHexString("0xFFFFFFFFFFFFFFFF");
    }

    @Test
    public void fileNameHelpersSplitPathNameAndSuffix() {
        final String path = "/project/audio/alarm.low.wav";
        assertEquals("alarm.low.wav", CommonUtils.getFileName(path, true));
        assertEquals("alarm.low", CommonUtils.getFileName(path, false));
        assertEquals("wav", CommonUtils.getSuffix(path));
        assertEquals("", CommonUtils.getSuffix("/project/audio/README"));
        // The folder part is kept, so a suffix can be appended to build a sibling file.
        assertEquals("/project/audio/alarm.low", CommonUtils.getFileNameWithoutExtension(path));
        assertEquals("/project/audio", CommonUtils.getPathWithoutFileName(path));
    }

    @Test
    public void nextUniqueFileNameCountsUp() {
        // The suffix is dropped and _1 is appended; a name that already ends in _1 gets its
        // counter raised to _2.
        assertEquals("beep_1", CommonUtils.getNextUniqueFileName("beep.wav"));
        assertEquals("beep_2", CommonUtils.getNextUniqueFileName("beep_1"));
    }

    @Test
    public void fileMD5IsLowerCaseHex() throws IOException {
        final File file = temporaryFolder.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // The MD5 of the three bytes abc, written as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.createFileMD5(file.getAbsolutePath()));
    }

    @Test(expected = IOException.class)
    public void fileMD5OfMissingFileFails() throws IOException {
        CommonUtils.createFileMD5(new File(temporaryFolder.getRoot(), "missing.txt").getAbsolutePath());
    }
}
