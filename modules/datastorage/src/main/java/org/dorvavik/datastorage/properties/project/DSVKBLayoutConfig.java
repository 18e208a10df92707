package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * VKB layout configuration for a single shift state.
 *
 * <p><b>Purpose</b></p>
 * <p>This class holds the configuration for one state (upper or lower case) of
 * a virtual keyboard layout. It contains a list of row configurations
 * defining the button arrangement for that shift state.</p>
 *
 * <p><b>XML Structure</b></p>
 * <pre>
 * &lt;VKBLayoutLower&gt;
 *   &lt;Row Number="1" Validity="..." Value="..."/&gt;
 *   &lt;Row Number="2" Validity="..." Value="..."/&gt;
 * &lt;/VKBLayoutLower&gt;
 * </pre>
 *
 * @see DSVKBConfigRow
 * @see DSVKBLayout
 */
public class DSVKBLayoutConfig extends DSBase {

  private ArrayList<DSVKBConfigRow> dsRowConfigList;

  /**
   * Creates a new empty layout configuration.
   *
   * <p>The row configuration list is initialized empty.</p>
   */
  public DSVKBLayoutConfig() {
    super();
    // Starts empty, so a state without Row elements still returns a list.
    dsRowConfigList = new ArrayList<>();
  }

  /**
   * Creates a layout configuration with the specified row list.
   *
   * @param pVkbConfigRowList the row configurations list to use
   */
  public DSVKBLayoutConfig(ArrayList<DSVKBConfigRow> pVkbConfigRowList) {
    super();
    // Keeps the caller's list itself; changes through either reference are shared, and null is
    // kept as given.
    dsRowConfigList = pVkbConfigRowList;
  }

  /**
   * Creates a deep copy of another layout configuration.
   *
   * <p>Creates new row configurations for each row in the source.</p>
   *
   * @param pVKBLayoutConfig the configuration to copy from
   */
  public DSVKBLayoutConfig(DSVKBLayoutConfig pVKBLayoutConfig) {
    // Starts from the empty list of the no-argument constructor, so a null source yields an empty
    // config instead of an exception.
    this();
    if (pVKBLayoutConfig != null) {
      // Each row is copied separately and the order is kept. Example: a source with rows 1 and 2
      // gives two new row objects with the same values. A null entry in the source list fails in
      // the row copy constructor.
      for (DSVKBConfigRow currentDSRowConfig : pVKBLayoutConfig.dsRowConfigList) {
        DSVKBConfigRow dsVkbConfigRow = new DSVKBConfigRow(currentDSRowConfig);
        dsRowConfigList.add(dsVkbConfigRow);
      }
    }
  }

  /**
   * Delegates to DSBase; the row list plays no part in equality or hashing here.
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  /**
   * Returns the list of row configurations.
   *
   * <p>Each row defines the button arrangement for that row.</p>
   *
   * @return the row configurations list
   */
  public ArrayList<DSVKBConfigRow> getDsRowConfigList() {
    return dsRowConfigList;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * Sets the list of row configurations.
   *
   * <p>Each row defines the button arrangement for that row.</p>
   *
   * @param dsRowConfigList the row configurations list to set
   */
  @XmlElement(name = "Row")
  public void setDsRowConfigList(ArrayList<DSVKBConfigRow> dsRowConfigList) {
    // Replaces the list as given, including null, without copying its rows.
    this.dsRowConfigList = dsRowConfigList;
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
