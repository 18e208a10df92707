/*
 * Holds one supported-object entry bound from XML, with its type ID, name and availability each
 * mapped to an XML attribute through the annotated setters.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Class represents opus available object
 */
public class DSSupportedObject extends DSBase {
    
  private int _typeID;
  private String _name;
  /**
   * Availability is kept as the raw attribute text rather than a boolean, so any value is stored
   * unchanged.
   */
  private String _available;

	// Getters methods 

  public int getTypeID() { return _typeID; }
  @XmlAttribute(name="TypeID")
  public void setTypeID(int typeID) { _typeID = typeID; }
  
  public String getName() { return _name; }
  @XmlAttribute(name="Name")
  public void setName(String name) {  _name = name; }
    
  /**
   * Returns the stored text as is, or null when no value was set.
   */
  public String isAvailable() { return _available; }
  @XmlAttribute(name="Available")
  public void setAvailable(String available) {  _available = available; }

}
