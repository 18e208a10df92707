package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.project.DSVKBLayouts;

/**
 * Extended property implementation for VKB layouts.
 *
 * <p><b>Purpose</b></p>
 * <p>This property wraps an instance of {@link DSVKBLayouts} to represent all
 * virtual keyboard layout definitions of a working set or project. The standard
 * {@link DSPropertyBase} cannot store such complex object data, so this subclass
 * provides the necessary XML annotations for object marshalling.</p>
 *
 * <p><b>Functionality</b></p>
 * <ul>
 *   <li>Initializes with a new, empty {@link DSVKBLayouts} instance</li>
 *   <li>Provides XML-annotated getter/setter for the layout data</li>
 *   <li>Overrides {@link #setValueObject(DSPropertyValue)} as no-op since
 *       value is managed directly via dsValue field</li>
 * </ul>
 *
 * <p><b>XML Mapping</b></p>
 * <ul>
 *   <li>Property name: "VKBLayouts"</li>
 *   <li>Nested element: &lt;VKBLayout&gt; containing virtual keyboard definitions</li>
 * </ul>
 *
 * @see DSVKBLayouts
 * @see DSPropertyBase
 * @see DSPropertyValue
 */
public class DSVKBLayoutsProperty extends DSPropertyBase {

  /**
   * Starts as an empty layout set rather than null, so a freshly built property has a value for
   * toString to append.
   */
  private DSVKBLayouts dsValue = new DSVKBLayouts();

  /**
   * Creates a new VKB layouts property with empty name.
   */
  public DSVKBLayoutsProperty() {
    // Delegates with an empty name; the second string passed to the base stays "VKBLayouts" either
    // way.
    this("");
  }

  /**
   * Creates a new VKB layouts property with the specified name.
   *
   * @param pName the property name
   */
  public DSVKBLayoutsProperty(String pName) {
    // Every instance passes the same fixed string "VKBLayouts" alongside its own name.
    super(pName, "VKBLayouts");
  }

  /**
   * Returns the VKB layouts value.
   *
   * @return The DSVKBLayouts object containing all virtual keyboard layouts
   */
  public DSVKBLayouts getDsValue() {
    return dsValue;
  }

  /**
   * Sets the VKB layouts value.
   *
   * @param dsValue The DSVKBLayouts object containing all virtual keyboard layouts
   */
  @XmlElement(name = "VKBLayout")
  public void setDsValue(DSVKBLayouts dsValue) {
    // Stores the given object itself, without copying, so later changes to it show through this
    // property; null is stored as given.
    this.dsValue = dsValue;
  }

  /**
   * Returns a string representation including the layouts value.
   *
   * @return String representation of this property
   */
  @Override
  public String toString() {
    return super.toString() + " " + dsValue.toString();
  }

  /**
   * Not supported for this property type.
   * The value is set directly via {@link #setDsValue(DSVKBLayouts)}.
   *
   * @param pValueObject the value object (ignored)
   */
  @Override
  public void setValueObject(DSPropertyValue pValueObject) {
    // Not supported - use setDsValue() for VKB Layouts
  }

}
