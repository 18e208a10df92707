/*
 * Checks TranslationValidator.parseFile against small translation files. Each case writes its text
 * to a new temporary file and validates it for the languages en and de. The cases expect comments
 * and complete lines to pass, and a line short of a language or led by an unknown word to fail.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DM1/DM2 settings: the translation file chosen in the DM settings is checked line by
 * line against the project languages.
 */
public class TranslationValidatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private boolean validate(String content) throws Exception {
        // The TemporaryFolder rule gives each call a fresh file and removes it after the test, so
        // the cases never share content.
        File file = tmp.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // With two languages, each line needs one text per language after its key fields; for
        // example SPN;100;Oil pressure;Oeldruck has the word, the number, the en text and the de
        // text.
        TranslationValidator validator = new TranslationValidator(file, new ArrayList<>(Arrays.asList("en", "de")));
        validator.setPrintOutput(false);
        return validator.parseFile();
    }

    @Test
    public void acceptsCommentsAndCompleteLines() throws Exception {
        assertTrue(validate("# SPN texts\nSPN;100;Oil pressure;Oeldruck\nFMI;3;Voltage high;Spannung hoch\nSPNFMI;100;3;0;Oil sensor;Oelsensor\n"));
    }

    @Test
    public void missingLanguageIsAnError() throws Exception {
        // Only the en text follows the number, while en and de are both expected, so the line
        // fails.
        assertFalse(validate("SPN;100;Oil pressure\n"));
    }

    @Test
    public void unknownSignalWordIsAnError() throws Exception {
        // The line has the right number of fields, so the failure can only come from the leading
        // word PGN.
        assertFalse(validate("PGN;100;Oil pressure;Oeldruck\n"));
    }
}
