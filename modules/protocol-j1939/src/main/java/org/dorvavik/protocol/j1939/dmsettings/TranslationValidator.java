/*
 * Validates a semicolon-separated translation file one line at a time, building on the shared file
 * parser. Each line that does not start with # must begin with a signal word: ECU, SPN, FMI or
 * SPNFMI, in any case. One number follows, or three for SPNFMI, and then one translation for each
 * entry in the language list. parseLine stores the line and resolves the signal word, then checks
 * the field count, the numbers, empty translations and duplicates, in that order. Duplicates are
 * tracked across lines in one map per signal word, keyed on the first number, so state builds up
 * over the whole file.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.utilities.io.AbstractFileParser;
import org.dorvavik.utilities.io.ParserException;

public class TranslationValidator extends AbstractFileParser {

    private enum TranslationSignal {
        ECU, SPN, FMI, SPNFMI, UNKNOWN
    };

    public static final String ECU = "ECU";
    public static final String SPN = "SPN";
    public static final String FMI = "FMI";
    public static final String SPNFMI = "SPNFMI";
    /**
     * Longer lines only trigger a warning; they are still validated.
     */
    public static final int MAX_LINE_LENGTH = 32767;
    public static final String COMMENT = "#";
    public static final String SEPARATOR = ";";

    /**
     * Ordered language names: position i names the translation found at field base+i, and the list
     * size sets the expected field count.
     */
    private ArrayList<String> languageList;
    private HashMap<Integer, String> spnValueMap;
    private HashMap<Integer, String> fmiValueMap;
    private HashMap<Integer, String> ecuValueMap;
    private HashMap<Integer, String> spnfmiValueMap;

    /**
     * Set by parseLine before validation, so checkForDuplication can store and print the whole
     * line rather than the split fields.
     */
    private String currentLineToValidate;

    public TranslationValidator(File translationFile, ArrayList<String> languageList) {
        super(translationFile, "Translation Output");
        this.languageList = languageList;

        spnValueMap = new HashMap<>();
        fmiValueMap = new HashMap<>();
        ecuValueMap = new HashMap<>();
        spnfmiValueMap = new HashMap<>();

        currentLineToValidate = "";
    }

    public TranslationValidator(String translationFilePath, ArrayList<String> languageList) {
        this(new File(translationFilePath), languageList);
    }

    /**
     * Returns true for comment lines and for lines that pass all checks, and false when the signal
     * word is unknown or the field count is wrong.
     */
    protected boolean parseLine(String currentLine) throws ParserException {
        boolean parseOK = true;

        this.currentLineToValidate = currentLine;

        if (currentLine.length() > MAX_LINE_LENGTH) {
            printOutputMessage(OutputMessageType.Warning, "Line length is larger than " + MAX_LINE_LENGTH + " characters, this may lead to parse errors on the device!", true);
        }

        // Comment lines are accepted without any further checks.
        boolean isComment = checkIsComment(currentLine);
        if (!isComment) {

            TranslationSignal signal = getSignalWord(currentLine);
            if (signal != TranslationSignal.UNKNOWN) {

                parseOK = validateLine(signal, currentLine);
            } else {
                // The unknown word was already reported in getSignalWord; here the line is only
                // marked as failed.
                parseOK = false;
            }
        }

        return parseOK;
    }

    private TranslationSignal getSignalWord(String currentLine) {

        TranslationSignal foundSignal = TranslationSignal.UNKNOWN;

        // No trimming is done, so ' SPN' is rejected, and an empty line splits into one empty
        // field and is reported as invalid.
        String[] splittedString = currentLine.split(SEPARATOR);
        String signalWord = splittedString[0].toUpperCase();

        if (signalWord.equals(ECU) || signalWord.equals(SPN)
                || signalWord.equals(FMI) || signalWord.equals(SPNFMI)) {
            // valueOf works because the enum constant names match the uppercased signal strings
            // exactly.
            foundSignal = TranslationSignal.valueOf(signalWord);

        } else {
            String message = "Invalid Signal Word: " + signalWord + "! Expected is [" + ECU + ", " + SPN + ", " + FMI + ", " + SPNFMI + "]";
            printOutputMessage(OutputMessageType.Error, message, true);

        }

        return foundSignal;
    }

    private boolean checkIsComment(String currentLine) {
        boolean isComment = false;
        //check if it is a comment line

        if (currentLine.startsWith(COMMENT)) {
            isComment = true;
        }
        return isComment;
    }

    private boolean validateLine(TranslationSignal signal, String currentLine) throws ParserException {
        boolean syntaxOK = false;

        //split the line, we already know there is no comment at this point
        String[] splittedString = currentLine.split(SEPARATOR);

        //check if parameter count matches
        syntaxOK = checkParameterCount(signal, splittedString);

        if (syntaxOK) {
            //check if parameters valid
            syntaxOK = validateParameter(signal, splittedString);
        }

        return syntaxOK;
    }

    private boolean checkParameterCount(TranslationSignal signal, String[] splittedString) {
        boolean parameterCountOK = false;

        // String.split drops trailing empty fields, so a line ending in ';;' is counted as missing
        // translations rather than empty ones.
        int currentParameterSize = splittedString.length;
        int commandBaseParameter = getCommandParameter(signal);
        int expectedParameterSize = commandBaseParameter + languageList.size();

        if (currentParameterSize <= commandBaseParameter) {
            printOutputMessage(OutputMessageType.Error, "No translations found: Expected: " + languageList.size() + " translations!", true);

        } else if (expectedParameterSize > currentParameterSize) {

            //check missing languages
            int tempExpectedIndex = expectedParameterSize - commandBaseParameter;
            // Example: with languages [en, de, fr], the line 'SPN;100;Speed' gives 3 fields with
            // base 2 and expected 5, so the loop runs for indices 1 and 2 and reports [de, fr].
            int tempParamterIndex = currentParameterSize - commandBaseParameter;

            String missingLanguages = "[";

            while (tempParamterIndex < tempExpectedIndex) {

                missingLanguages += languageList.get(tempParamterIndex);

                tempParamterIndex++;
                if (tempParamterIndex < tempExpectedIndex) {
                    missingLanguages += ", ";
                } else {
                    missingLanguages += "]";
                }
            }

            String message = "Translation is missing for following Language(s): " + missingLanguages;
            printOutputMessage(OutputMessageType.Error, message, true);

        } else {
            // More fields than expected also pass here; the empty-translation check ignores the
            // surplus fields.
            parameterCountOK = true;
        }

        return parameterCountOK;
    }

    private boolean validateParameter(TranslationSignal signal, String[] splittedString) throws ParserException {
        boolean validationOK = true;

        int commandParameter = getCommandParameter(signal);

        //check if Number value for ECU, SPN, FMI & SPNFMI is valid
        //number for ECU, SPN & FMI
        checkNumberValid(splittedString[1]);
        // Integer.decode accepts decimal, hex such as 0x1F and leading-zero octal, so '010'
        // becomes key 8.
        int number = Integer.decode(splittedString[1].trim());

        // Only SPNFMI has a base of 4; its second and third numbers are checked but are not part
        // of the duplicate key.
        if (commandParameter == 4) {
            //also check for second and third number of SPNFMI
            checkNumberValid(splittedString[2]);
            checkNumberValid(splittedString[3]);
        }

        //check for empty translations
        String emptyTranslationLanguages = "";
        for (int i = commandParameter; i < splittedString.length; i++) {
            String translation = splittedString[i].trim();

            if (translation.isEmpty()) {
                //current translation is empty
                int langIndex = i - commandParameter;

                // Example: with base 2, a blank field 2 maps to languageList[0]; fields beyond the
                // language list are skipped.
                if (langIndex < languageList.size()) {
                    if (!emptyTranslationLanguages.isEmpty()) {
                        emptyTranslationLanguages += ", ";
                    }
                    emptyTranslationLanguages += languageList.get(langIndex);
                }

            }
        }

        if (!emptyTranslationLanguages.isEmpty()) {
            String message = "Empty translation for language(s) [" + emptyTranslationLanguages + "]";
            printOutputMessage(OutputMessageType.Warning, message, true);
        }

        //check for duplication
        checkForDuplication(signal, number, currentLineToValidate);

        // Stays true: number errors go through throwParserException, and empty translations and
        // duplicates only warn.
        return validationOK;
    }

    private void checkForDuplication(TranslationSignal signal, int number, String line) {

        HashMap<Integer, String> valueMap = new HashMap<>();

        // Picks the map for this signal word, so SPN 100 and FMI 100 never collide.
        switch (signal) {
            case ECU:
                valueMap = ecuValueMap;
                break;
            case SPN:
                valueMap = spnValueMap;
                break;
            case FMI:
                valueMap = fmiValueMap;
                break;
            case SPNFMI:
                valueMap = spnfmiValueMap;
                break;

        }

        if (valueMap != null) {
            // The first line seen for a number is kept; later lines with the same signal and
            // number are warned about and not stored.
            if (valueMap.containsKey(number)) {
                //we have duplication of the entry

                String oldValueString = valueMap.get(number);
                String newValueSTring = line;

                printOutputMessage(OutputMessageType.Warning, "Duplicate entry: \n"
                        + "   Old Entry: " + oldValueString + "\n"
                        + "   New Entry: " + line, true);

            } else {
                //put entry in map
                valueMap.put(number, line);
            }
        }

    }

    /**
     * Only whether the string parses matters here; the decoded value is discarded, and the caller
     * decodes it again.
     */
    private void checkNumberValid(String numberString) throws ParserException {
        try {
            Integer.decode(numberString.trim());
        } catch (NumberFormatException no) {
            String message = "No valid number: " + numberString;
            throwParserException(message, true);
        }
    }

    /**
     * Returns how many leading fields come before the translations: the signal word plus one
     * number, or plus three for SPNFMI. UNKNOWN yields 0, but parseLine never passes it in.
     */
    private int getCommandParameter(TranslationSignal signal) {
        int commandParameter = 0;

        switch (signal) {
            case ECU:
            case SPN:
            case FMI:
                commandParameter = 2;
                break;
            case SPNFMI:
                commandParameter = 4;
                break;

        }

        return commandParameter;
    }

}
