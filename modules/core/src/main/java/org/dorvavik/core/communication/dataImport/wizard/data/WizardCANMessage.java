package org.dorvavik.core.communication.dataImport.wizard.data;

import java.util.ArrayList;

import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Wizard entry for one CAN message and the wizard variables mapped into it. Its conflict count is
 * one per invalid name, owner or CAN ID, plus at most one for all variables together.
 */
public final class WizardCANMessage extends AbstractWizardObject<AbstractMappingObject> {
  private ArrayList<WizardVariable> varMappingList;
  /**
   * Owner ID taken once at construction; later owner changes on the mapping object do not change
   * it.
   */
  private final int originalSender;
  private ArrayList<Integer> receiver;

  private boolean validCANID;

  /**
   * Creates a new {@link WizardCANMessage}.
   * @param message Represented {@link AbstractMappingObject}.
   * @param variableList List of all variables which belongs to the message.
   */
  public WizardCANMessage(AbstractMappingObject message, ArrayList<WizardVariable> variableList) {
    this(message, variableList, true);
  }

  /**
   * Creates a new {@link WizardCANMessage}.
   * @param message Represented {@link AbstractMappingObject}.
   * @param variableList List of all variables which belongs to the message.
   */
  public WizardCANMessage(AbstractMappingObject message, ArrayList<WizardVariable> variableList, boolean forImport) {
    super(message, forImport);
    // validCANID and receiver are set first because setWizardVariableList() below already runs
    // validate().
    this.validCANID = true; // default is always a valid ID
    this.receiver = new ArrayList<Integer>();

    setWizardVariableList(variableList);

    this.originalSender = message.getOwnerID();
  }

  /************************************************************************************************
   * Getter & Setter
   */

  /**
   * @return {@link AbstractMappingObject}
   */
  public AbstractMappingObject getMappingObject() {
    return this.getCommunicationObject();
  }

  /**
   * Sets the list of all variables which belongs to the message.
   * And defines the other way round; that the variables have a help
   * to know which mapping is using it.
   * @param variableList {@code ArrayList<WizardVariable>}.
   */
  public void setWizardVariableList(ArrayList<WizardVariable> variableList) {
    if (variableList != null) {
      // The list is copied, so later changes to the caller's list do not alter this message. Null
      // gives an empty list.
      varMappingList = new ArrayList<WizardVariable>(variableList);
    } else {
      varMappingList = new ArrayList<WizardVariable>();
    }

    // Set CANMessage variable list
    for (WizardVariable wizardVariable : varMappingList) {
      // Failures are printed per variable, so one variable that cannot be linked does not stop the
      // rest from being connected.
      try {
        // Get equivalent AbstractVariableMapping
        AbstractVariableMapping varMapping = communicationObject.getVariableMapping(wizardVariable.getName());
        if (varMapping != null) {
          // Connect variable with mapping
          varMapping.setVariable(wizardVariable.getCommunicationObject(), true);
          // Constant variables are linked to the mapping but do not record the mapping's name.
          if (!wizardVariable.isConstant()) {
            // Add mapping name to variable
            wizardVariable.addMappingObject(this.getName());
          }
        }
      } catch (Exception e) {
        SystemUtils.printStackTrace(e, true);
      }
    }

    // Validate message
    this.validate();
  }

  /**
   * @return the originalSender
   */
  public int getOriginalSender() {
    return originalSender;
  }

  /**
   * @return the receiver
   */
  public ArrayList<Integer> getReceiver() {
    return receiver;
  }

  /**
   * @param receiver the receiver to add
   */
  public void addReceiver(int receiver) {
    this.receiver.add(receiver);
  }

  /**
   * @param receiver the receiver to add
   */
  public void addReceiver(ArrayList<Integer> receiver) {
    this.receiver.addAll(receiver);
  }

  /**
   * Sets a new name of the mapping object.
   * @param newName {@code String}
   */
  public void setName(String newName) {
    // The old name must be read before renaming, because each variable's mapping entry is swapped
    // from the old to the new name. A variable without the old name gets no new entry, only a
    // console line.
    String oldName = this.getName();
    this.getCommunicationObject().setName(newName);

    // Replace old name with new name in CAN variables
    for (WizardVariable importVar : this.varMappingList) {
      boolean remvoed = importVar.removeMappingObject(oldName);
      if (remvoed) {
        importVar.addMappingObject(newName);
      } else {
        System.out.println("##### WizardCAnMessage::setName() New Name: " + newName + "  Error => Var: "
            + importVar.getName() + " can not replace Mapping!");
      }
    }
  }

  /**
   * Returns the length of the message in byte.
   * @return {@code int}
   */
  public int getLength() {
    // Integer division by 8 drops the remainder: a mapping length of 64 gives 8, and 12 gives 1.
    return (this.getCommunicationObject().getMappingLength() / 8);
  }

  /**
   * Returns the description of the message.
   * @return {@link String}
   */
  public String getDescription() {
    String description = "";

    Object value = this.getCommunicationObject().getDmProperty("Description");
    if (value != null) {
      description = value.toString();
    }

    return description;
  }

  /**
   * Returns the variable type of the message.
   * Either Rx or Tx
   * @return {@link String}.
   */
  public String getType() {
    String type = "";
    if (!this.getCommunicationObject().isTransmitMapping()) {
      type = "Rx";
    } else {
      type = "Tx";
    }
    return type;
  }

  /**
   * Checks if all associated variable are selected or not.
   * @return {@code True} if all are selected.
   */
  public boolean areAllVariablesSelected() {
    boolean allVariablesSelected = true;
    for (WizardVariable var : this.varMappingList) {
      // Variables with an empty name are ignored. An empty list counts as all selected.
      if (!var.isSelected() && !var.getName().isEmpty()) {
        allVariablesSelected = false;
        break;
      }
    }
    return allVariablesSelected;

  }

  /**
   * If the message is selected all variables, which aren't
   * mapped to a existing variable, will be selected as well.
   * @see org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject#setSelected(boolean)
   */
  @Override
  public void setSelected(boolean newSelected) {
    super.setSelected(newSelected);
    // If message is selected, select all other vars too
    if (newSelected) {
      for (WizardVariable var : varMappingList) {
        // Don't import variables mapped to an existing Variable
        if (!var.isAssignedToExistingVariable()) {
          var.setSelected(newSelected);
        }
      }
    }
  }

  /**
   * @return the variable mapping list
   */
  public ArrayList<WizardVariable> getVariableMappingList() {
    return varMappingList;
  }

  /************************************************************************************************
   * Other methods
   */

  /**
   * Indicates whether the object is valid for import/export or not.
   * @return {@code True} if object may be imported.
   */
  @Override
  public boolean isValid() {
    return (this.validName && this.validOwner && this.validCANID);
  }

  /**
   * Checks if the given name or the ECUs are valid.
   */
  @Override
  public void validate() {
    // The message is only cleared while the object is still importable/exportable. Each later
    // failing check overwrites errorMessage, so only the last failure's text remains.
    if (this.canImportExport) {
      setErrorMessage("");
    }

    if (this.isImport) {
      // Checks for import
      ICommunicationHandler comm = this.communicationObject.getCommManager();
      AbstractImportExportFileHandler importHandler = ImportManager.getDefault().getLastUsedImportHandler();
      Protocol usedProtocol = importHandler.getProtocolInstance().getProtocol();

      // Check for valid name
      this.validName = (!usedProtocol.isMappingNameUse(this.getName()));
      if (!this.validName) {
        this.errorMessage = "Name of Message '" + this.getName() + "' already exists in current project.";
      }

      // Check for valid owner
      this.validOwner = (this.communicationObject.getOwnerID() != -1);
      if (!this.validOwner) {
        this.errorMessage = "Owner of Message '" + this.getName()
            + "' does not exist in current project.";
      }

      // Check for valid CANID
      this.validCANID = true;

      // For CANopen, COB-IDs must be unique
      if (usedProtocol.getName().equals("CANopen")) {
        // Invalid only when the import handler holds more than one message with this COB-ID; a
        // list of one is accepted.
        ArrayList<WizardCANMessage> messageListWithSameCOBID = importHandler.getMapping(this.getMappingObject().getCOBID());
        if ((messageListWithSameCOBID != null) && (messageListWithSameCOBID.size() > 1)) {
          this.validCANID = false;
          this.errorMessage = "COB-ID '" + CommonUtils.convertToHexString(this.getMappingObject().getCOBID(), 2, true)
              + " is not unique!";
        }
      }
    } else {

      // Checks for export
      if (this.getCommunicationObject().isDelimiterBasedMapping()) {
        // Export checks only ever set canImportExport to false; nothing in validate() sets it back
        // to true.
        this.canImportExport = false;
        this.errorMessage = "CAN-Message '" + this.getName() + "' can not be exported! "
            + "Delimiter based mappings are not supported!";
      } else {
        for (AbstractVariableMapping varMapping : this.communicationObject.getAllvariableMapping()) {
          Variable var = varMapping.getVariable();
          // 2000: string data type
          if ((var != null) && (var.getDataType() == 2000)) {
            this.canImportExport = false;
            this.errorMessage = "CAN-Message '" + this.getName() + "' can not be exported! "
                + "Variables of Data Type 'String' are not allowed!";
          }
        }
      }
    }
    // The override below computes the count from the flags, so the stored field is refreshed from
    // the current validation.
    this.conflictsCount = getConflictsCount();
  }

  /**
   * Calculates the conflicts for this mapping.
   * @return {@code int} Conflict count.
   */
  @Override
  public int getConflictsCount() {
    int conflicts = (validName ? 0 : 1);
    conflicts += (validOwner ? 0 : 1);
    conflicts += (validCANID ? 0 : 1);

    // Variable conflicts add at most one, however many variables have them. For example, an
    // invalid name plus three conflicting variables gives 2.
    for (WizardVariable wizardVar : this.varMappingList) {
      if ((wizardVar.getConflictsCount() > 0)) {
        conflicts += 1;
        break;
      }
    }
    return conflicts;
  }

  @Override
  public String toString() {
    return getName();
  }

}
