/*
 * Static helpers that assemble JSON-style text by string formatting, without escaping keys or
 * values. Callers build leaf properties, nest them with createComplexProperty and the array
 * methods, and wrap the result with encloseInRoot. The clean-up methods replace characters that
 * would otherwise break the output.
 */
package org.dorvavik.profilingcommon.json;

import java.time.ZonedDateTime;
import java.util.List;

public abstract class BasicJSONStringBuilder {

    public static String createSingleProperty(String key, String value) {
        return String.format("\"%s\": \"%s\"", key, value);
    }

    /**
     * Numbers are quoted as strings: key count with value 3 gives "count": "3".
     */
    public static String createSingleProperty(String key, int value) {
        return String.format("\"%s\": \"%d\"", key, value);
    }

    /**
     * Written as milliseconds built from whole epoch seconds, so sub-second parts are dropped. An
     * instant 1.5 seconds after the epoch gives 1000. A null value throws.
     */
    public static String createSingleProperty(String key, ZonedDateTime value) {
        return String.format("\"%s\": \"%d\"", key, value.toEpochSecond() * 1000);
    }

    public static String encloseInRoot(String content) {
        return String.format("{ %s }", content);
    }

    public static String createComplexProperty(String key, String... keyValueProperties) {
        StringBuilder contents = new StringBuilder(
                "\"" + key + "\": {"
        );
        for (String kvProperty : keyValueProperties) {
            contents.append(kvProperty).append(",");
        }
        // Removes the comma after the last property. With no properties and no comma in the key,
        // lastIndexOf returns -1 and deleteCharAt throws, so at least one property is required.
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("}");
        return contents.toString();
    }

    public static String createArray(String key, List<String> values) {
        if (values == null || values.isEmpty()) {
            return "\"" + key + "\":[]";
        }
        StringBuilder contents = new StringBuilder("\"" + key + "\": [");
        for (String value : values) {
            contents.append("\"").append(value).append("\",");
        }
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("]");
        return contents.toString();
    }

    public static String createArrayOfComplexValues(String key, List<String> complexKeyValuePairs) {
        if (complexKeyValuePairs == null || complexKeyValuePairs.isEmpty()) {
            return "\"" + key + "\":[]";
        }
        StringBuilder contents = new StringBuilder(
                "\"" + key + "\": ["
        );
        for (String value : complexKeyValuePairs) {
            // Each element is wrapped in braces, so a keyed string such as "s": {...} becomes the
            // array entry {"s": {...}}.
            contents.append("{").append(value).append("},");
        }
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("]");
        return contents.toString();
    }

    public static String removeInvalidCharacters(String input) {
        String output = input.replace('\\', ' ');
        output = output.replace("<", "TAG_OPEN");
        output = output.replace(">", "TAG_CLOSE");
        return output;
    }

    /*
     * Replaces every double quote by a single quote.
     */
    public static String changeDoubleQuoteToSingleQuote(String input) {
        return input.replaceAll("\\\"", "'");
    }

    /*
     * Escapes line feeds and removes carriage returns.
     */
    public static String replaceLineBreaks(String input) {
        return input.replaceAll("\n", "\\\\n").replaceAll("\r", "");
    }

    public static String cleanString(String string) {
        // Quotes are handled first and line breaks last. If line breaks were replaced before
        // removeInvalidCharacters, the backslash inserted for each line feed would be turned into
        // a space.
        String cleanString = changeDoubleQuoteToSingleQuote(string);
        cleanString = removeInvalidCharacters(cleanString);
        cleanString = replaceLineBreaks(cleanString);
        return cleanString;
    }
}
