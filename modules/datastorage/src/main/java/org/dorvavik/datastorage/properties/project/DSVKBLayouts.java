/*
 * Holds the list of virtual keyboard layouts as a property value, which XML binding fills through
 * the setter for each VKBLayout element. An instance can start empty, share a caller's list, or
 * copy another instance layout by layout.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSVKBLayouts extends DSBase implements DSPropertyValue {

  private ArrayList<DSVKBLayout> dsVkbLayoutList;

  public DSVKBLayouts() {
    super();
    dsVkbLayoutList = new ArrayList<>();
  }

  /**
   * Keeps the caller's list itself rather than a copy, so changes through either reference show in
   * both.
   */
  public DSVKBLayouts(ArrayList<DSVKBLayout> dsVkbLayoutList) {
    super();
    this.dsVkbLayoutList = dsVkbLayoutList;
  }

  public DSVKBLayouts(DSVKBLayouts dsVKBs) {
    this();
    // Each layout is copied separately, so later edits through either object leave the other as it
    // was.
    for (DSVKBLayout dsVkbLayout : dsVKBs.dsVkbLayoutList) {
      dsVkbLayoutList.add(new DSVKBLayout(dsVkbLayout));
    }
  }

  /**
   * Returns the live list, so callers that add or remove layouts change this object directly.
   */
  public ArrayList<DSVKBLayout> getDsVkbLayoutList() {
    return dsVkbLayoutList;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @XmlElement(name = "VKBLayout")
  public void setDsVkbLayoutList(ArrayList<DSVKBLayout> dsVkbLayoutList) {
    this.dsVkbLayoutList = dsVkbLayoutList;
    updateMaxID(dsVkbLayoutList);
  }

  @Override
  public String toString() {
    return super.toString();
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
