/*
 * Wraps an optional visibility bit value as a property of type VisibilityBit and keeps the base
 * value in step with it. Both setValueObject and the XML setter go through setDsValue, which
 * writes the text "null" to the base value when no bit is held and a null value otherwise.
 */
package org.dorvavik.datastorage.properties.complex;

import jakarta.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSVisibilityBitProperty extends DSPropertyBase {

  private DSVisibilityBitPropertyValue dsValue = null;

  public DSVisibilityBitProperty() {
    this("");
  }

  public DSVisibilityBitProperty(String pName) {
    super(pName, "VisibilityBit");
  }

  public DSVisibilityBitPropertyValue getDsValue() {
    return dsValue;
  }

  @XmlElement(name = "VisibilityBit")
  public void setDsValue(DSVisibilityBitPropertyValue pDsValue) {
    dsValue = pDsValue;
    // the base value holds the text "null" when no visibility bit is set
    if (dsValue == null) {
      setValue("null");
    } else {
      setValue(null);
    }
  }

  @Override
  public String toString() {
    if (dsValue != null) {
      return super.toString() + " " + dsValue.toString();
    } else {
      return super.toString();
    }
  }

  @Override
  public void setValueObject(DSPropertyValue pValueObject) {
    // A value of any other type, or null, clears the bit exactly as setDsValue(null) does.
    if (pValueObject != null && pValueObject instanceof DSVisibilityBitPropertyValue) {
      setDsValue((DSVisibilityBitPropertyValue) pValueObject);
    } else {
      setDsValue(null);
    }
  }

}
