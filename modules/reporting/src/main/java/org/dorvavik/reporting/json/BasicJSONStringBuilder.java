/*
 * Builds JSON fragments by string formatting: single key/value properties, nested objects, string
 * arrays, arrays of objects, and a document-tree description or body, with encloseInRoot wrapping
 * the joined fragments in braces. Values go into the output exactly as given, so callers run text
 * through cleanString first to rewrite quotes, backslashes, angle brackets and line breaks. No
 * state is kept; every method is static.
 */
package org.dorvavik.reporting.json;

import java.time.ZonedDateTime;
import java.util.List;

public abstract class BasicJSONStringBuilder {
    public static String createSingleProperty(String key, String value) {
        return String.format("\"%s\": \"%s\"", key, value);
    }

    public static String createSingleProperty(String key, int value) {
        return String.format("\"%s\": \"%d\"", key, value);
    }

    /**
     * Writes epoch milliseconds rounded down to the whole second, since toEpochSecond drops the
     * nanoseconds before the multiply; 12:00:05.750 UTC on the epoch day becomes "43205000".
     */
    public static String createSingleProperty(String key, ZonedDateTime value) {
        return String.format("\"%s\": \"%d\"", key, value.toEpochSecond() * 1000);
    }
    
    public static String encloseInRoot(String content) {
        return String.format("{ %s }", content);
    }
    
    /**
     * Each argument is expected to be a complete fragment such as one from createSingleProperty;
     * they are joined with commas inside one object.
     */
    public static String createComplexProperty(String key, String... keyValueProperties) {
        StringBuilder contents = new StringBuilder("\"" + key + "\": {");
        for (String kvProperty : keyValueProperties) {
            contents.append(kvProperty);
            contents.append(",");
        }
        // Drops the comma appended after the last property so the object closes without a trailing
        // separator.
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("}");
        return contents.toString();
    }
    
    public static String createArray(String key, List<String> values) {
        // A null or empty list returns an empty array at once, so the trailing-comma removal below
        // never runs with nothing to remove.
        if (values == null || values.isEmpty()) {
            return "\"" + key + "\":[]";
        }
        
        StringBuilder contents = new StringBuilder("\"" + key + "\": [");
        for (String value : values) {
            contents.append("\"");
            contents.append(value);
            contents.append("\",");
        }
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("]");
        return contents.toString();
    }

    /**
     * Each list entry is the inside of an object, for example "\"a\": \"1\"", and gets its own
     * braces, giving [{"a": "1"},{...}].
     */
    public static String createArrayOfComplexValues(String key, List<String> complexKeyValuePairs) {
        if (complexKeyValuePairs == null || complexKeyValuePairs.isEmpty()) {
            return "\"" + key + "\":[]";
        }
        
        StringBuilder contents = new StringBuilder("\"" + key + "\": [");
        for (String value : complexKeyValuePairs) {
            contents.append("{");
            contents.append(value);
            contents.append("},");
        }
        contents.deleteCharAt(contents.lastIndexOf(","));
        contents.append("]");
        return contents.toString();
    }
    
    public static String createDescriptionProperty(String value) {
        StringBuilder sb = new StringBuilder();
        // Nests the text as doc, then paragraph, then text node; a quote or raw line break in
        // value would break the JSON, hence cleanString.
        String descriptionJson = "\"description\": {\"type\":\"doc\",\"version\":1,\"content\":[{\"type\":\"paragraph\",\"content\":[{\"type\":\"text\",\"text\":\"" + value + "\"}]}]}";
        sb.append(descriptionJson);
        return sb.toString();
    }

    public static String createBodyProperty(String value) {
        StringBuilder sb = new StringBuilder();
        String descriptionJson = "\"body\": {\"type\":\"doc\",\"version\":1,\"content\":[{\"type\":\"paragraph\",\"content\":[{\"type\":\"text\",\"text\":\"" + value + "\"}]}]}";
        sb.append(descriptionJson);
        return sb.toString();
    }

    // Replaces backslashes with slashes and angle brackets with placeholder words.
    public static String removeInvalidCharacters(String input) {
        String output = input.replace('\\', '/');
        output = output.replace("<", "TAG_OPEN");
        output = output.replace(">", "TAG_CLOSE");
        return output;
    }

    public static String changeDoubleQuoteToSingleQuote(String input) {
        // The regex is a single literal double quote, so every " becomes '.
        return input.replaceAll("\\\"", "'");
    }
    
    public static String replaceLineBreaks(String input) {
        // Each LF becomes the two characters backslash and n, and each CR is dropped, so "a\r\nb"
        // turns into a\nb with a literal backslash.
        return input.replaceAll("\n", "\\\\n").replaceAll("\r", "");
    }
    
    /**
     * Order matters: line breaks are escaped last, because removeInvalidCharacters would turn the
     * backslash inserted by replaceLineBreaks into a slash.
     */
    public static String cleanString(String string) {
        String cleanString = changeDoubleQuoteToSingleQuote(string);
        cleanString = removeInvalidCharacters(cleanString);
        cleanString = replaceLineBreaks(cleanString);
        return cleanString;
    }
}
