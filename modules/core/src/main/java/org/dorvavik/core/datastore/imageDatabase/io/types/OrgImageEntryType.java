/*
 * One entry of the org-image map as JAXB sees it: the key is written as an XML attribute and the
 * item as a nested element. OrgImageMapAdapter fills and reads these entries.
 */
package org.dorvavik.core.datastore.imageDatabase.io.types;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;

public class OrgImageEntryType
{
    //=============================================================================================
    //Public Members
    //=============================================================================================
  @XmlAttribute
  public String key;
  
  @XmlElement
  public DorvavikOrgImageItem value;

}
