/*
 * Parses CSV records from a Reader, one record per readNext call. readNext reads a line and walks
 * it character by character with an inQuotes flag. While a quoted value is still open at the end
 * of a line, it reads further lines. Values are split on commas outside quotes, and the reader is
 * consumed as records are read.
 */
package org.dorvavik.utilities.io.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads comma separated values line by line. A value may be enclosed in double quotes; inside
 * quotes commas and line breaks belong to the value and "" stands for one quote.
 */
public class CSVReader {

    private static final char SEPARATOR = ',';
    private static final char QUOTE = '"';

    private final BufferedReader reader;

    public CSVReader(final Reader reader) {
        this.reader = new BufferedReader(reader);
    }

    /**
     * Reads the next record.
     *
     * @return the values of the record, null at the end of the input
     * @throws IOException if reading fails
     */
    public String[] readNext() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        final ArrayList<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean inQuotes = false;
        while (true) {
            for (int i = 0; i < line.length(); i++) {
                final char c = line.charAt(i);
                if (inQuotes) {
                    if (c == QUOTE) {
                        // Inside quotes, a doubled quote is one literal quote, and i++ skips its
                        // second half. For example, the field "a""b" yields a"b.
                        if (i + 1 < line.length() && line.charAt(i + 1) == QUOTE) {
                            value.append(QUOTE);
                            i++;
                        } else {
                            inQuotes = false;
                        }
                    } else {
                        value.append(c);
                    }
                } else if (c == QUOTE) {
                    // Quotes may open anywhere in a value, and text outside them is joined on. For
                    // example, x"y"z yields xyz.
                    inQuotes = true;
                } else if (c == SEPARATOR) {
                    values.add(value.toString());
                    value = new StringBuilder();
                } else {
                    value.append(c);
                }
            }
            if (!inQuotes) {
                break;
            }
            // A quoted value goes on in the next line.
            line = reader.readLine();
            // If the input ends inside quotes, the open value is kept as read instead of failing.
            if (line == null) {
                break;
            }
            // readLine drops the line break, so one newline is put back, whatever break the input
            // used.
            value.append('\n');
        }
        // The last value is always added. An empty line gives one empty value, and a trailing
        // comma gives a trailing empty value.
        values.add(value.toString());
        return values.toArray(new String[0]);
    }
}
