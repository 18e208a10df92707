package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Complete VKB layout.
 *
 * <p><b>Purpose</b></p>
 * <p>This class represents a complete virtual keyboard layout. It contains
 * two states (Upper and Lower case) of the virtual keyboard.</p>
 *
 * <p><b>Key Features</b></p>
 * <ul>
 *   <li><b>ID:</b> Identifier for the layout</li>
 *   <li><b>Name:</b> Descriptive layout name</li>
 *   <li><b>Upper State:</b> Layout configuration for uppercase</li>
 *   <li><b>Lower State:</b> Layout configuration for lowercase</li>
 * </ul>
 *
 * @see DSVKBLayoutConfig
 * @see DSVKBConfigRow
 */
public class DSVKBLayout extends DSBase {

  /**
   * An Integer, so a layout without an ID attribute reports null; definitions match layouts
   * through this value.
   */
  private Integer _id;
  private String _name;

  private DSVKBLayoutConfig dsVkbLayoutConfigUpper;

  private DSVKBLayoutConfig dsVkbLayoutConfigLower;

  /**
   * Creates a new empty VKB layout.
   */
  public DSVKBLayout() {
    // Both shift states start null, so getters on a new layout return null until the
    // configurations are set.
    _id = null;
    _name = null;
    dsVkbLayoutConfigUpper = null;
    dsVkbLayoutConfigLower = null;
  }

  /**
   * Creates a deep copy of another VKB layout.
   *
   * <p>Copies ID, name, and deep-copies both upper and lower configurations.</p>
   *
   * @param pVKBLayout the layout to copy from
   */
  public DSVKBLayout(DSVKBLayout pVKBLayout) {
    // The source must not be null, since its fields are read directly.
    super();
    this._id = pVKBLayout._id;
    this._name = pVKBLayout._name;
    // The config copy constructor accepts a null source and yields an empty config. The copy
    // therefore always has non-null upper and lower states, even when the source had null.
    this.dsVkbLayoutConfigUpper = new DSVKBLayoutConfig(
        pVKBLayout.dsVkbLayoutConfigUpper);
    this.dsVkbLayoutConfigLower = new DSVKBLayoutConfig(
        pVKBLayout.dsVkbLayoutConfigLower);
  }

  /**
   * Returns the layout ID.
   *
   * <p>UT VKB definitions reference layouts by this ID.</p>
   *
   * @return the layout ID
   */
  public Integer getId() {
    return _id;
  }

  /**
   * Sets the layout ID.
   *
   * <p>UT VKB definitions reference layouts by this ID.</p>
   *
   * @param pId the layout ID to set
   */
  @XmlAttribute(name = "ID")
  public void setId(Integer pId) {
    this._id = pId;
  }

  /**
   * Returns the layout name.
   *
   * @return the layout name
   */
  public String getName() {
    return _name;
  }

  /**
   * Sets the layout name.
   *
   * @param pName the layout name to set
   */
  @XmlAttribute(name = "Name")
  public void setName(String pName) {
    this._name = pName;
  }

  /**
   * Returns the upper case layout configuration.
   *
   * @return the upper layout configuration
   */
  public DSVKBLayoutConfig getDsVkbLayoutConfigUpper() {
    return dsVkbLayoutConfigUpper;
  }

  /**
   * Sets the upper case layout configuration.
   *
   * @param pDsVkbLayoutConfigUpper the upper configuration to set
   */
  @XmlElement(name = "VKBLayoutUpper")
  public void setDsVkbLayoutConfigUpper(DSVKBLayoutConfig pDsVkbLayoutConfigUpper) {
    this.dsVkbLayoutConfigUpper = pDsVkbLayoutConfigUpper;
  }

  /**
   * Returns the lower case layout configuration.
   *
   * @return the lower layout configuration
   */
  public DSVKBLayoutConfig getDsVkbLayoutConfigLower() {
    return dsVkbLayoutConfigLower;
  }

  /**
   * Sets the lower case layout configuration.
   *
   * @param pDsVkbLayoutConfigLower the lower configuration to set
   */
  @XmlElement(name = "VKBLayoutLower")
  public void setDsVkbLayoutConfigLower(DSVKBLayoutConfig pDsVkbLayoutConfigLower) {
    this.dsVkbLayoutConfigLower = pDsVkbLayoutConfigLower;
  }

  /**
   * These overrides only delegate to DSBase; none of them uses the ID, name or the two
   * configurations of this class.
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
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
