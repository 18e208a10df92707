package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Single row configuration in a VKB layout.
 *
 * <p><b>Purpose</b></p>
 * <p>This class defines a single row in a virtual keyboard layout, holding
 * the row number, a validity string and a value string. A VKB layout
 * configuration consists of multiple rows.</p>
 *
 * <p><b>XML Structure</b></p>
 * <pre>
 * &lt;Row Number="1" Validity="..." Value="..."/&gt;
 * </pre>
 *
 * <p><b>Attributes</b></p>
 * <ul>
 *   <li><b>Number:</b> Row index within the layout</li>
 *   <li><b>Validity:</b> Character string of state characters</li>
 *   <li><b>Value:</b> Character string identifying the associated buttons</li>
 * </ul>
 *
 * @see DSVKBLayoutConfig
 * @see DSVKBLayout
 */
public class DSVKBConfigRow extends DSBase {

  /**
   * An Integer, so a row without a Number attribute keeps null instead of 0.
   */
  private Integer _number;
  private String _validity;
  private String _value;

  /**
   * Creates a new empty row configuration.
   */
  public DSVKBConfigRow() {
    super();
  }

  /**
   * Creates a row configuration by copying from another instance.
   *
   * <p>Copies number, validity, and value attributes.</p>
   *
   * @param pVKBConfigRow the row configuration to copy from
   */
  public DSVKBConfigRow(DSVKBConfigRow pVKBConfigRow) {
    // The source must not be null, since its fields are read directly. All three fields hold
    // immutable types, so sharing the references still gives an independent row.
    super();
    this._number = pVKBConfigRow._number;
    this._validity = pVKBConfigRow._validity;
    this._value = pVKBConfigRow._value;
  }

  /**
   * Returns the row number.
   *
   * <p>Identifies the row's position within the layout.</p>
   *
   * @return the row number
   */
  public Integer getNumber() {
    return _number;
  }

  /**
   * Sets the row number.
   *
   * <p>Identifies this row's position within the VKB layout.</p>
   *
   * @param pNumber the row number to set
   */
  @XmlAttribute(name = "Number")
  public void setNumber(Integer pNumber) {
    this._number = pNumber;
  }

  /**
   * Returns the validity character string.
   *
   * @return the validity string
   */
  public String getValidity() {
    return _validity;
  }

  /**
   * Sets the validity character string.
   *
   * @param pValidity the validity string to set
   */
  @XmlAttribute(name = "Validity")
  public void setValidity(String pValidity) {
    this._validity = pValidity;
  }

  /**
   * Returns the value character string.
   *
   * @return the value string
   */
  public String getValue() {
    return _value;
  }

  /**
   * Sets the value character string.
   *
   * @param pValue the value string to set
   */
  @XmlAttribute(name = "Value")
  public void setValue(String pValue) {
    this._value = pValue;
  }
}
