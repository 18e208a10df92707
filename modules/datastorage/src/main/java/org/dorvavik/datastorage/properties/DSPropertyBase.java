package org.dorvavik.datastorage.properties;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * @brief This class is used to store properties as name/value pairs in the
 *        datastorage. It also stores the type of the property.
 */
@XmlType(propOrder = { "name", "value" })
public abstract class DSPropertyBase extends DSBase {

	/**
	 * The value.
	 */
	protected String _value;

	/**
	 * The name.
	 */
	protected String _name;

	/**
	 * The data type.
	 */
	protected String _type;


	/**
	 * Constructor
	 */
	public DSPropertyBase() {
		// Name, type and value all start as null. Callers and XML reading must set the name before
		// the property is put into a properties map.
		this(null, null);
	}

	/**
	 * Creates the property with the given name, type and value.
	 * 
	 * @param name
	 *            Name of the property
	 * @param type
	 *            Type of the property
	 * @param value
	 *            Value of the property
	 */
	public DSPropertyBase(final String name, final String type, final String value) {
		super();
		_name = name;
		_type = type;
		_value = value;
	}

	/**
	 * Creates the default property with the given name and type.
	 * 
	 * @param name
	 *            Name of the property
	 * @param type
	 *            Type of the property
	 */
	public DSPropertyBase(final String name, final String type) {
		this(name, type, null);
	}

	/**
	 * Copy-Constructor
	 * 
	 * @param property
	 *            The base property.
	 */
	public DSPropertyBase(final DSPropertyBase property) {
		// Copies only the three strings. DSBase state comes from its own constructor, not from the
		// source. A null argument throws NullPointerException.
		super();
		_name = property._name;
		_type = property._type;
		_value = property._value;
	}

	

	/**
	 * @brief Getter to gives the value as a string.
	 * @return _value
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Gets the name.
	 * 
	 * @return String _name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Gets the type.
	 * 
	 * @return String _type
	 */
	public String getType() {
		return _type;
	}


	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the _value to set
	 */

	@XmlAttribute(name="Value")
	public void setValue(final String value) {
		// Read from the Value attribute. It is kept as a string whatever the property type is.
		_value = value;
	}

	/**
	 * @brief Setter of property name.
	 * @param name
	 *            Property name
	 */
	@XmlAttribute(name="Name")
	public void setName(final String name) {
		// Read from the Name attribute. This is the key used by the properties map.
		_name = name;
	}
	
	/**
	 * @brief Setter of property type
	 * @param type Property type
	 */
	@XmlTransient
	public void setType (String type) {
		// Transient, so type is never read from XML. The Type attribute only selects the subclass,
		// and _type holds whatever a constructor or setType assigned.
		_type = type;
	}
	
	/**
	 * @brief Sets the value of this property from the given value object.
	 * @param property
	 */
	public abstract void setValueObject (DSPropertyValue property);

	/**
	 * Gets the value as a string.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Null fields print as "null". For example, name "x", type "int" and value "5" give
		// "\"x\": (int) 5".
		return "\"" + _name + "\": " + "(" + _type + ") " + _value;
	}

	

}
