/*
 * Holds one attribute definition that is read from or written to a DBC file. Each of the three
 * constructors fills the fields its form of definition has and leaves the rest null. The default
 * value is set separately once it is known.
 */
package org.dorvavik.canio.dbc.objects;

/**
 * Attribute definition of a DBC network (BA_DEF_ with its default from BA_DEF_DEF_). type is the
 * object type the attribute applies to ("BU_", "BO_", "SG_", or "" for the network), dataType one
 * of "INT", "FLOAT", "STRING" or "ENUM". min and max are the range of INT and FLOAT attributes,
 * valueString the quoted value list of an ENUM attribute. The default value is kept as text.
 */
public class BA extends DbcObject {

	private final String type;
	private final String attribute;
	private final String dataType;
	/**
	 * min and max stay null unless the range constructor sets them.
	 */
	private Long min;
	private Long max;
	/**
	 * Null unless the value-list constructor sets it.
	 */
	private String valueString;
	/**
	 * Null until one of the setDefaultValue overloads is called.
	 */
	private String defaultValue;

	/**
	 * Attribute without range or value list, e.g. a STRING attribute.
	 */
	public BA(String type, String attribute, String dataType) {
		this.type = type;
		this.attribute = attribute;
		this.dataType = dataType;
	}

	/**
	 * INT or FLOAT attribute with its range.
	 */
	public BA(String type, String attribute, String dataType, Long min, Long max) {
		this(type, attribute, dataType);
		this.min = min;
		this.max = max;
	}

	/**
	 * ENUM attribute with its value list, e.g. "\"StandardCAN\",\"ExtendedCAN\"".
	 */
	public BA(String type, String attribute, String dataType, String valueString) {
		this(type, attribute, dataType);
		this.valueString = valueString;
	}

	public String getType() {
		return type;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getDataType() {
		return dataType;
	}

	public Long getMin() {
		return min;
	}

	public Long getMax() {
		return max;
	}

	public String getValueString() {
		return valueString;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * A numeric default is stored as its decimal text.
	 */
	public void setDefaultValue(Long defaultValue) {
		// String.valueOf on a Long picks the Object overload: 100 becomes "100", and a null Long
		// becomes the text "null".
		this.defaultValue = String.valueOf(defaultValue);
	}
}
