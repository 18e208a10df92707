package org.dorvavik.reporting.json;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * Abstract helper class for building simple JSON strings
 * 
 */
public abstract class BasicJSONStringBuilder {

	/**
	 * Creates a single property string
	 * <p>
	 * Example:
	 * <p>
	 * JSON-String:
	 * <code>
	 * "dataOfBirth": "14.06.1993"
	 * </code>
	 * <p>
	 * Call: <code>createSingleProperty("dataOfBirth","14.06.1993");</code>
	 * 
	 * @param key
	 * @param value
	 * @return The JSON string
	 */
	public static String createSingleProperty(String key, String value) {
		// Key and value are inserted verbatim, so neither may contain a double quote, a backslash
		// or a line break; cleanString rewrites all three in a value.
		return String.format("\"%s\": \"%s\"", key, value);
	}

	/**
	 * Creates a single property string
	 * <p>
	 * Example:
	 * <p>
	 * JSON-String:
	 * <code>
	 * "dataOfBirth": "1993"
	 * </code>
	 * <p>
	 * Call: <code>createSingleProperty("dataOfBirth",1993);</code>
	 * 
	 * @param key
	 * @param value
	 * @return The JSON string
	 */
	public static String createSingleProperty(String key, int value) {
		// The number is written inside quotes, so readers of the JSON get a string such as "1993",
		// not a numeric value.
		return String.format("\"%s\": \"%d\"", key, value);
	}

	/**
	 * Creates a single property string with the date as epoch milliseconds
	 * <p>
	 * Example:
	 * <p>
	 * JSON-String:
	 * <code>
	 * "createdTime": "1495123908000"
	 * </code>
	 * <p>
	 * Call: <code>createSingleProperty("createdTime",ZonedDateTime.now());</code>
	 * 
	 * @param key
	 * @param value
	 * @return The JSON string
	 */
	public static String createSingleProperty(String key, ZonedDateTime value) {
		// toEpochSecond drops the fraction of a second, so the result is always a multiple of
		// 1000; 1495123908.750 s becomes "1495123908000".
		return String.format("\"%s\": \"%d\"", key, value.toEpochSecond() * 1000);
	}

	/**
	 * Encloses a string in json root
	 * 
	 * @param content
	 *            Content as json string
	 * @return Enclosed json string
	 */
	public static String encloseInRoot(String content) {
		return String.format("{ %s }", content);
	}

	/**
	 * Creates a complex property string
	 * <p>
	 * Example:
	 * <p>
	 * json-String:
	 * <code>
	 * "authorDetails":{ "firstName":"Walter", "lastName":"White" }
	 * </code>
	 * <p>
	 * Call: <code>createComplexProperty("authorDetails","firstName":"Walter","lastName":"White");</code>
	 * <p>
	 * Please note that the inner properties has to be created with
	 * `createSingleProperty(String, String)`. All properties have to be provided as single argueents.
	 * 
	 * @param key
	 * @param keyValueProperties The properties of this complex value (each as single argument)
	 * @return The json string
	 */
	public static String createComplexProperty(String key, String... keyValueProperties) {

		// At least one property is required. With none there is no trailing comma, lastIndexOf
		// returns -1 unless the key holds a comma, and deleteCharAt(-1) throws.
		StringBuilder contents = new StringBuilder("\"" + key + "\": {");
		for (String kvProperty : keyValueProperties) {
			contents.append(kvProperty);
			contents.append(",");
		}
		// Remove last comma
		contents.deleteCharAt(contents.lastIndexOf(","));
		contents.append("}");

		return contents.toString();
	}

	/**
	 * Creates an array property string
	 * <p>
	 * Example:
	 * <p>
	 * json-String:
	 * <code>
	 * "authorNames":[ "Walter","Jesse","Saul" ]
	 * </code>
	 * <p>
	 * Call: <code>createArray("authorNames", Arrays.asList("Walter","Jesse","Saul"));</code>
	 * <p>
	 * Each value is enclosed in double quotes.
	 * 
	 * @param key
	 * @param values The plain values of the array
	 * @return The json string
	 */
	public static String createArray(String key, List<String> values) {

		// Null and empty lists both give an empty array, written without the space after the colon
		// that the filled form has.
		if (values == null || values.isEmpty()) {
			return "\"" + key + "\":[]";
		}

		StringBuilder contents = new StringBuilder("\"" + key + "\": [");
		for (String value : values) {
			contents.append("\"");
			contents.append(value);
			contents.append("\",");
		}
		// Remove last comma
		contents.deleteCharAt(contents.lastIndexOf(","));
		contents.append("]");

		return contents.toString();
	}

	/**
	 * Creates an array property string
	 * <p>
	 * Example:
	 * <p>
	 * json-String:
	 * <code>
	 * "authorList":[ {"name":"Walter","age":"52"},{"name":"Jesse","age":"25"}, { "name":"Saul","age":"43"}]
	 * </code>
	 * <p>
	 * Call:
	 * <code>
	 *  List<String> complexValues = new ArrayList<>();
	 *	complexValues.add(createSingleProperty("name", "Walter") + "," + createSingleProperty("age", "52"));
	 *	complexValues.add(createSingleProperty("name", "Jesse") + "," + createSingleProperty("age", "52"));
	 *	complexValues.add(createSingleProperty("name", "Saul") + "," + createSingleProperty("age", "42"));
	 * 
	 * 	createArrayOfComplexValues("authorList", complexValues);
	 * </code>
	 * 
	 * 
	 * <p>
	 * Please note that the inner properties has to be created with {@link BasicJSONStringBuilder}. A value is separated with a comma.
	 * 
	 * @param key
	 * @param complexKeyValuePairs The complex values as separate strings
	 * @return The json string
	 */
	public static String createArrayOfComplexValues(String key, List<String> complexKeyValuePairs) {

		if (complexKeyValuePairs == null || complexKeyValuePairs.isEmpty()) {
			return "\"" + key + "\":[]";
		}

		StringBuilder contents = new StringBuilder("\"" + key + "\": [");
		for (String value : complexKeyValuePairs) {
			// Each entry is wrapped in braces here, so entries must be bare comma-joined
			// properties without braces of their own.
			contents.append("{");
			contents.append(value);
			contents.append("},");
		}
		// Remove last comma
		contents.deleteCharAt(contents.lastIndexOf(","));
		contents.append("]");

		return contents.toString();
	}

	/**
	 * Removes any characters that are now allowed in JSON values
	 * 
	 * @param input JSON value as string
	 * @return JSON value as string
	 */
	public static String removeInvalidCharacters(String input) {

		// A backslash would start an escape sequence inside a JSON string, so it becomes a forward
		// slash: "C:\tmp" turns into "C:/tmp".
		String output = input.replace('\\', '/');

		output = output.replace("<", "TAG_OPEN");
		output = output.replace(">", "TAG_CLOSE");

		return output;
	}

	/**
	 * Changes all double quotes `"` in the input to single quotes `'`
	 * 
	 * @param input
	 * @return Input with changed quotes
	 */
	public static String changeDoubleQuoteToSingleQuote(String input) {

		// The regex is an escaped double quote, so every double quote becomes a single quote, for
		// example say "hi" turns into say 'hi'.
		String output = input.replaceAll("\\\"", "'");

		return output;
	}

	/**
	 * Replaces all line breaks with `\n`
	 * 
	 * @param input JSON value with line breaks
	 * @return Orginal string with `\n`
	 */
	public static String replaceLineBreaks(String input) {
		// Each newline becomes the two characters backslash and n, and carriage returns are
		// dropped, so "a\r\nb" ends as a, backslash, n, b.
		return input.replaceAll("\n", "\\\\n").replaceAll("\r", "");
	}

	public static String cleanString(String string) {
		// replaceLineBreaks must run last, because removeInvalidCharacters would turn the
		// backslash it inserts into a slash.
		String cleanString = changeDoubleQuoteToSingleQuote(string);
		cleanString = removeInvalidCharacters(cleanString);
		cleanString = replaceLineBreaks(cleanString);
		return cleanString;
	}
}
