package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

/**
 * UT VKB definition - references a set of VKB layouts.
 *
 * <p><b>Purpose</b></p>
 * <p>This class defines a named virtual keyboard configuration with an ID,
 * a default flag, and the list of VKB layout IDs it uses.</p>
 *
 * <p><b>Key Attributes</b></p>
 * <ul>
 *   <li><b>Name:</b> Keyboard name</li>
 *   <li><b>ID:</b> Definition ID</li>
 *   <li><b>Default:</b> Flag indicating if this is the default keyboard</li>
 * </ul>
 *
 * <p><b>XML Structure</b></p>
 * <pre>
 * &lt;VKBDefinition Name="..." ID="..." Default="false"&gt;
 *   &lt;VKBLayoutID ID="1"/&gt;
 *   &lt;VKBLayoutID ID="2"/&gt;
 * &lt;/VKBDefinition&gt;
 * </pre>
 *
 * @see DSVKBLayout
 * @see DSUTVKBConfiguration
 */
public class DSUTVKBDefinition extends DSBase {

  private String _name;
  /**
   * An int, so a missing ID attribute leaves 0 rather than null, unlike the Integer ID of
   * DSVKBLayout.
   */
  private int _id;
  private boolean _isDefault;
  /**
   * Not initialised, so it stays null when the setter never runs.
   */
  private ArrayList<Integer> vkbLayoutIDList;

  /**
   * Creates a new UT VKB definition with default state (not default).
   */
  public DSUTVKBDefinition() {
    // A missing Default attribute therefore reads as false.
    _isDefault = false;
  }

  /**
   * Returns the keyboard name.
   *
   * @return the keyboard name
   */
  public String getName() {
    return _name;
  }

  /**
   * Sets the keyboard name.
   *
   * @param pName the keyboard name to set
   */
  @XmlAttribute(name = "Name")
  public void setName(String pName) {
    this._name = pName;
  }

  /**
   * Returns the definition ID.
   *
   * @return the definition ID
   */
  public int getId() {
    return _id;
  }

  /**
   * Sets the definition ID.
   *
   * @param pId the definition ID to set
   */
  @XmlAttribute(name = "ID")
  public void setId(int pId) {
    this._id = pId;
  }

  /**
   * Returns whether this is the default keyboard.
   *
   * @return true if this is the default keyboard
   */
  @XmlAttribute(name = "Default")
  public boolean isIsDefault() {
    return _isDefault;
  }

  /**
   * Sets whether this is the default keyboard.
   *
   * @param pIsDefault true to mark as default
   */
  public void setIsDefault(boolean pIsDefault) {
    // Unlike the other attributes, Default is mapped on the getter isIsDefault; its bean property
    // is isDefault, which pairs it with this setter.
    this._isDefault = pIsDefault;
  }

  /**
   * Returns the list of VKB layout IDs.
   *
   * <p>This list identifies which VKB layouts are used by this definition.</p>
   *
   * @return the list of layout IDs
   */
  public ArrayList<Integer> getVkbLayoutIDList() {
    return vkbLayoutIDList;
  }

  /**
   * Sets the list of VKB layout IDs.
   *
   * @param pVKBLayoutIDList the list of layout IDs to set
   */
  @XmlPath("VKBLayoutID/@ID")
  public void setVkbLayoutIDList(ArrayList<Integer> pVKBLayoutIDList) {
    // Each VKBLayoutID child contributes its ID attribute, in document order. Example: children
    // with ID="1" and ID="2" give the list [1, 2].
    this.vkbLayoutIDList = pVKBLayoutIDList;
  }
}
