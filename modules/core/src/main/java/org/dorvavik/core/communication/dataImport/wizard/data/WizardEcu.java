package org.dorvavik.core.communication.dataImport.wizard.data;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.utilities.CommonUtils;

/**
 * Wizard entry for one ECU. It can be mapped by name to an existing project ECU, and a mapped ECU
 * skips the address checks.
 */
public class WizardEcu extends AbstractWizardObject<AbstractECUObject> {

  private final String originalName;

  /**
   * points to an existing mapping
   */
  private String existingEcuObject;

  /**
   * checks if the id is usable
   */
  private boolean validID;

  /**
   * is this ECU the current device
   */
  private boolean thisDevice;

  /************************************************************************************************
   * Constructor
   */

  /**
   * Creates a {@link WizardEcu}.
   * @param ecuObject
   */
  public WizardEcu(AbstractECUObject ecuObject) {
    super(ecuObject);

    // Keeps the name at wrap time, while getECUName() follows later renames.
    this.originalName = ecuObject.getName();
    this.existingEcuObject = null;
    this.thisDevice = false;
    this.validID = true;
  }

  /************************************************************************************************
   * Getter & Setter
   */

  /**
   * @return the originalName
   */
  public String getOriginalName() {
    return originalName;
  }

  /**
   * Returns the name of the ECU.
   * @return {@link String}
   */
  public String getECUName() {
    return this.communicationObject.getName();
    
  }

  /**
   * @return the validID
   */
  public boolean isValidID() {
    return validID;
  }

  /**
   * @return the ecuObject
   */
  public AbstractECUObject getEcuObject() {
    return this.getCommunicationObject();
  }

  /**
   * @return the thisDevice
   */
  public boolean isThisDevice() {
    return thisDevice;
  }

  /**
   * @param isThisDevice the thisDevice to set
   */
  public void setThisDevice(boolean isThisDevice) {
    this.thisDevice = isThisDevice;
  }

  /**
   * Returns the name of the mapped ECU of the project or {@code null}
   * if no mapping is defined.
   * @return name of the mapped ECU or {@code null}.
   */
  public String getECUMapping() {
    return existingEcuObject;
  }

  /**
   * Predefines the mapped ECU.
   * @param existingECUMapping {@link String} Name of the mapped ECU of the project or {@code null}.
   */
  public void setECUMapping(String existingECUMapping) {
    this.existingEcuObject = existingECUMapping;
  }

  /**
   * @param ecuObject
   */
  public void setEcuObject(AbstractECUObject ecuObject) {
    this.setCommunicationObject(ecuObject);
  }

  /**
   * Returns the mapped ECU - if an ECU mapping exists.
   * @return {@link AbstractECUObject} or {@code null}
   */
  public AbstractECUObject getMappedEcu() {
    AbstractECUObject mappedECU = null;

    // Finds the project's protocol instance using the key of the ECU's own protocol instance.
    AbstractProtocolInstance protocolInstance = this.communicationObject.getCommManager()
        .getProtocolInstances(this.communicationObject.getProtocolInstance().getProtocolStringKey());

    if (this.getECUMapping() != null) {
      mappedECU = protocolInstance.getECU(this.getECUMapping());
    }

    return mappedECU;
  }

  /************************************************************************************************
   * Other methods
   */

  /**
   * Checks if the given name or the ID are valid.
   */
  @Override
  public void validate() {
    AbstractProtocolInstance protocolInstance = this.communicationObject.getCommManager()
        .getProtocolInstances(this.communicationObject.getProtocolInstance().getProtocolStringKey());

    // Check if name is valid
    this.validName = true;
    this.validOwner = true;
    String errorMsg = "";
    // Name clashes are only checked for selected ECUs without a mapping. The comparison ignores
    // case.
    if ((this.getECUMapping() == null) && (this.isSelected())) {
      for (AbstractECUObject ecu : protocolInstance.getAllOwnerECU()) {
        if (ecu.getName().equalsIgnoreCase(this.getECUName())) {
          // ECU name is already used
          this.validName = false;
          errorMsg = "ECU name '" + this.getECUName()
              + "' does already exist in current project! "
              + "Choose another name, or map ecu to an existing one!";
          break;
        }
      }
    }

    // A mapped ECU takes the existing ECU's identity, so its ID is always valid and no message is
    // kept.
    if (this.existingEcuObject == null) {
      // Check if ID is valid, depending on protocol used
      int address = 0;
      int maxAddress = 0xFF;
      int minAddress = 0;
      boolean validIDRange = true;
      // Valid ranges: CANopen node IDs 0x01-0x7F and J1939 addresses 0x00-0xFD. Other protocols
      // get no ID check.
      switch (protocolInstance.getProtocol().getProtocolType()) {
        case PROTOCOL_CANOPEN:
          address = (Integer)this.communicationObject.getPropertyValueWrapper("Node ID");
          validID = protocolInstance.isECUNodeIDUnique(address);
          maxAddress = 0x7F;
          minAddress = 0x01;
          // An out-of-range value makes the ID invalid even if it is unique, and it selects the
          // range message instead of the duplicate message.
          if ((address < minAddress) || (address > maxAddress)) {
            validID = false;
            validIDRange = false;
          }

          break;
        case PROTOCOL_J1939:
          address = this.communicationObject.getECUAddress();
          validID = protocolInstance.isECUNodeIDUnique(address);
          maxAddress = 0xFD;
          minAddress = 0x0;
          if ((address < minAddress) || (address > maxAddress)) {
            validID = false;
            validIDRange = false;
          }

          break;
        default:
          validID = true;
          break;
      }
      if (!validID) {
        // When both the name and the ID are invalid, "<br>" separates the two messages.
        if (!validName) {
          errorMsg += "<br>";
        }
        if (validIDRange) {
          errorMsg += "Address '" + CommonUtils.convertToHexString(address, 2, true, true)
              + "' of ECU '" + this.getECUName()
              + "' does already exist in current project! "
              + "Map ecu to an existing one!";
        } else {
          errorMsg += "Address '" + CommonUtils.convertToHexString(address, 2, true, true)
              + "' of ECU '" + this.getECUName()
              + "' is not in range of (" + CommonUtils.convertToHexString(minAddress, 2, true, true)
          + " - " + CommonUtils.convertToHexString(maxAddress, 2, true, true) + ")!";
        }
      }
    } else {
      validID = true;
      errorMsg = "";
    }

    this.setErrorMessage(errorMsg);
    this.setConflictsCount(this.getConflictsCount());
  }

  /**
   * Calculates the conflicts of this ECU.
   * @return {@code int} Conflict count.
   */
  @Override
  public int getConflictsCount() {
    // One conflict per failed flag, so the result ranges from 0 to 3.
    int conflicts = (validName ? 0 : 1);
    conflicts += (validOwner ? 0 : 1);
    conflicts += (validID ? 0 : 1);
    return conflicts;
  }

  /**
   * Indicates whether the object is valid for import/export or not.
   * @return {@code True} if object may be imported.
   */
  @Override
  public boolean isValid() {
    // ID validity is required on top of name and owner.
    return (this.validID && super.isValid());
  }

}
