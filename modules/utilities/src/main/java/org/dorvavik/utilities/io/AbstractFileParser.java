package org.dorvavik.utilities.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.dorvavik.utilities.CommonUtils;

/**
 * Represents a parser for files.
 *
 */
public abstract class AbstractFileParser {

    /* Variables */
    private File file;
    private boolean parseError;
    private boolean parseWarning;
    private String parseErrorMessage;
    private int currentLineNo;
    private String lastReadLine;
    private String encoding;
    private String outputTab;
    private boolean printOutput;

    /**
     * Creates a parser for the specified file.
     *
     * @param file the file to parse
     * @param outputTabName the name of the tab for the output messages
     */
    public AbstractFileParser(File file, String outputTabName) {
        // Runs the default constructor first, so the UTF-8 encoding, visible output and reset
        // state are in place before the file and tab are assigned.
        this();
        this.file = file;
        this.outputTab = outputTabName;
    }

    /**
     * Default constructor.
     */
    protected AbstractFileParser() {
        // Used by parse() to decode the file; setEncoding can replace it before parseFile is
        // called.
        this.encoding = "UTF-8";
        this.printOutput = true;
        init();
    }

    /**
     * Gets the file to parse.
     *
     * @return the file to parse
     */
    public File getFile() {
        return file;
    }

    /**
     * Sets the file to parse.
     *
     * @param file the file to parse
     */
    public void setFile(File file) {
        this.file = file;
        // Changing the file clears the flags, error message, last line and line counter, so no
        // state from the previous file remains.
        init();
    }

    /**
     * @return {@code true} if output messages will be visible, {@code false} otherwise.
     */
    public boolean isPrintOutput() {
        return printOutput;
    }

    /**
     * Sets if output messages should be visible.
     *
     * @param printOutput {@code true} if output messages will be visible, {@code false} otherwise
     */
    public void setPrintOutput(boolean printOutput) {
        this.printOutput = printOutput;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return the name of the tab for output messages
     */
    public String getOutputTab() {
        return outputTab;
    }

    /**
     * Sets the name of the tab for the output messages.
     *
     * @param outputTabName the name of the tab
     */
    public void setOutputTab(String outputTabName) {
        this.outputTab = outputTabName;
    }

    /**
     * Checks if the parse process generated an error.
     *
     * @return {@code true} if the parse process generated an error, {@code false} otherwise
     */
    public boolean hasParseError() {
        return parseError;
    }

    /**
     * Checks if the parse process generated at least one warning.
     *
     * @return {@code true} if the parse process generated at least one warning, {@code false} otherwise
     */
    public boolean hasParseWarning() {
        return parseWarning;
    }

    /**
     * Gets the last parse error message.
     *
     * @return the the last parse error message
     */
    public String getParseErrorMessage() {
        return parseErrorMessage;
    }

    /**
     * Parses the file.
     *
     * @return {@code true} if the parsing of the file was successful, {@code false} otherwise
     * @throws ParserException if an error during parsing occurs
     */
    public boolean parseFile() throws ParserException {
        // Reset on every call, so a second parse starts again at line 0 with no error or warning
        // set.
        init();

        /* first check if file is valid */
        boolean isValid = isFileValid();

        /* if yes parse the file */
        if (isValid) {
            parse();
        } else {
            // Always throws, so a null, missing or directory file never returns false from here;
            // the error flag and message are set before the throw.
            throwParserException("File does not exist : " + file, false);
        }

        // Can be false without an exception when a subclass reported an Error message through
        // printOutputMessage during parse.
        return !this.parseError;
    }

    /**
     * Sets if the parse process generated a error.
     *
     * @param parseError {@code true} if the parse process generated a error
     */
    protected void setParseError(boolean parseError) {
        this.parseError = parseError;
    }

    /**
     * Sets if the parse process generated at least one warning.
     *
     * @param parseWarning {@code true} if the parse process generated at least one warning
     */
    protected void setParseWarning(boolean parseWarning) {
        this.parseWarning = parseWarning;
    }

    /**
     * Sets the last parse error message.
     *
     * @param parseErrorMessage the last parse error message
     */
    protected void setParseErrorMessage(String parseErrorMessage) {
        this.parseErrorMessage = parseErrorMessage;
    }

    /**
     * Gets the current line number being parsed.
     *
     * @return the the current line number being parsed
     */
    protected int getCurrentLineNo() {
        return currentLineNo;
    }

    /**
     * Sets the current line number being parsed.
     *
     * @param currentLineNo the the current line number being parsed
     */
    protected void setCurrentLineNo(int currentLineNo) {
        this.currentLineNo = currentLineNo;
    }

    /**
     * Gets the last read line.
     *
     * @return the last read line
     */
    protected String getLastReadLine() {
        return lastReadLine;
    }

    /**
     * Sets the last read line.
     *
     * @param lastReadLine the last read line
     */
    protected void setLastReadLine(String lastReadLine) {
        this.lastReadLine = lastReadLine;
    }

    /**
     * Checks if the file is valid.
     *
     * @return {@code true} if the file is valid, {@code false} otherwise
     */
    protected boolean isFileValid() {
        boolean isValid = false;

        // A null file, a missing path or a directory all count as invalid.
        if (file != null && file.exists() && !file.isDirectory()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Parses the current file.
     *
     * @return true if parsing was successful, {@code false} otherwise
     * @throws ParserException if an error during parsing occurs
     */
    protected boolean parse() throws ParserException {
        BufferedReader reader;
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(stream, this.encoding));
            printOutputMessage(OutputMessageType.Info, " Start parsing file: " + file.getName() + " ...", false);

            boolean continueRead = true;
            while (continueRead) {
                String readLine = reader.readLine();
                // Incremented before the end-of-file check, so blank lines are counted and line
                // numbers match the file; after a 3-line file the counter ends at 4.
                currentLineNo++;

                /* stop reading if last line has been read */
                continueRead = (readLine != null);

                if (continueRead) {
                    // Surrounding whitespace is removed, and blank or whitespace-only lines never
                    // reach parseLine.
                    readLine = readLine.trim();
                    if (!readLine.isEmpty() && parseLine(readLine)) {
                        // Updated only when parseLine returns true, so this holds the last
                        // non-empty line that parsed successfully.
                        lastReadLine = readLine;
                    }
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // UnsupportedEncodingException is a subclass of IOException, so this catch has to stay
            // before the IOException one.
            throwParserException("Wrong file encoding. Needed encoding is 'UTF-8'!", false);
        } catch (IOException ex) {
            throwParserException("File is not readable or broken!", false);
        } finally {
            // Printed even when a ParserException from parseLine or from the catch blocks is
            // propagating.
            printOutputMessage(AbstractFileParser.OutputMessageType.Info, " Finished parsing file: " + file.getName(), false);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    // nothing more can be done if closing fails
                }
            }
        }

        return !this.parseError;
    }

    /* Methods */
    /**
     * Parses the specified file line.
     *
     * @param line the line to parse
     * @return {@code true} if parsing of the line was successful, {@code false} otherwise
     * @throws ParserException if an error during parsing occurs
     */
    protected abstract boolean parseLine(String line) throws ParserException;

    /**
     * Prints a message for the parsing process.
     *
     * @param type type of the message
     * @param message the message to print
     * @param printLineNo {@code true} if the current line number should be outputted, {@code false} otherwise
     * @return the message
     */
    protected String printOutputMessage(OutputMessageType type, String message, boolean printLineNo) {
        String outputMessage = "";

        // Error and Warning messages also set the parse flags, so reporting an error this way
        // makes parseFile return false.
        switch (type) {
            case Error:
                outputMessage = "[ERROR]\t  :";
                setParseError(true);
                break;
            case Warning:
                outputMessage = "[WARNING] :";
                this.parseWarning = true;

                break;
            case Info:
                outputMessage = "[INFO]\t  :";
            default:
        }

        if (printLineNo) {
            // Example with a line number: "[WARNING] : Line# 12: " followed by the message.
            outputMessage += " Line# " + currentLineNo + ": ";
        }

        outputMessage += message;
        // Only the display is suppressed; the flags are still set and the formatted message is
        // still returned.
        if (printOutput) {
            CommonUtils.displayMessage(outputTab, outputMessage, false, null, true);
        }

        return outputMessage;
    }

    /**
     * Raises a ParserException.
     *
     * @param message the exception message
     * @param printLineNo {@code true} if the current line number should be outputted, {@code false} otherwise
     * @throws ParserException ParserException which was thrown
     */
    protected void throwParserException(String message, boolean printLineNo) throws ParserException {
        /* print error message */
        String errorMessage = printOutputMessage(OutputMessageType.Error, message, printLineNo);
        // The stored message is the formatted one, including the type prefix and any line number.
        setParseErrorMessage(errorMessage);
        throw new ParserException(errorMessage);
    }

    /**
     * Resets the {@link AbstractFileParser}.
     */
    private void init() {
        parseError = false;
        parseWarning = false;
        parseErrorMessage = "";
        lastReadLine = "";
        // Starts at 0 so the first line read is numbered 1.
        currentLineNo = 0;
    }

    /**
     * Enum for possible type the message could have.
     *
     */
    protected enum OutputMessageType {
        Error, Warning, Info
    };

}
