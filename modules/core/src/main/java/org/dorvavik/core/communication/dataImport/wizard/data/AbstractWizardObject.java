package org.dorvavik.core.communication.dataImport.wizard.data;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.utilities.datatypes.MutableBoolean;

/**
 * Wizard-side wrapper around one communication object. It holds the selection, the validity flags
 * and the error and warning texts shown in an import or export table. Subclasses set the flags in
 * validate().
 */
public abstract class AbstractWizardObject<T extends AbstractCommunicationObject> {
  protected String errorMessage;

  /**
   * Kept as a MutableBoolean; isSelected() and setSelected() read and write through it rather than
   * replacing it.
   */
  protected MutableBoolean isSelected;
  protected T communicationObject;
  protected boolean canImportExport;
  protected boolean hasWarning;
  protected String warningMessage;
  protected int conflictsCount;

  /**
   * marks a object as import or export object
   */
  protected boolean isImport;

  protected boolean validName;
  protected boolean validOwner;

  /**
   * Optional. While null, selection changes are stored but not forwarded.
   */
  protected IImportListener importListener;

  /************************************************************************************************
   * Constructor
   */

  public AbstractWizardObject(T communicationObject) {
    // The one-argument form always creates an import entry.
    this(communicationObject, true);
  }

  /**
   * Creates a {@link AbstractWizardObject}.
   * @param communicationObject {@code AbstractCommunicationObject} whose name is used as label on the table.
   */
  public AbstractWizardObject(T communicationObject, boolean isImport) {
    // Set communication object
    this.communicationObject = communicationObject;
    this.isImport = isImport;
    importListener = null;

    // Set default values
    isSelected = new MutableBoolean(false);
    // New objects start unselected, importable/exportable and free of conflicts. validate() is not
    // called here, so these defaults hold until a subclass validates.
    canImportExport = true;

    errorMessage = "";
    hasWarning = false;
    warningMessage = "";

    conflictsCount = 0;
    validName = true; // default is a valid name
    validOwner = true; // default is a valid owner
  }

  /************************************************************************************************
   * Getter & Setter
   */

  /**
   * @return the isSelected
   */
  public boolean isSelected() {
    return isSelected.getValue();
  }

  /**
   * @param isSelected the isSelected to set
   */
  public void setSelected(boolean isSelected) {
    // The value is stored before the listener runs, so a listener reading isSelected() sees the
    // new state. The listener is called on every call, even when the value does not change.
    this.isSelected.setValue(isSelected);
    if (importListener != null) {
      this.importListener.setImport(isSelected, this);
    }
  }

  /**
   * Whether or not the object has a warning.
   */
  public boolean hasWarning() {
    return hasWarning;
  }

  /**
   * Whether or not the object has a warning.
   * @param hasWarning
   */
  public void setHasWarning(boolean hasWarning) {
    this.hasWarning = hasWarning;
  }

  /**
   * @return the warningMessage
   */
  public String getWarningMessage() {
    return warningMessage;
  }

  /**
   * @param warningMessage the warningMessage to set
   */
  public void setWarningMessage(String warningMessage) {
    this.warningMessage = warningMessage;
  }

  /**
   * Combination of {@link #setHasWarning(boolean)} and {@link #setWarningMessage(String)}.
   * @param hasWarning
   * @param warningMessage
   */
  public void setWarning(boolean hasWarning, String warningMessage) {
    // The flag and the text are stored independently; passing false keeps whatever message is
    // given.
    setHasWarning(hasWarning);
    setWarningMessage(warningMessage);
  }

  /**
   * Returns whether or not the object can be exported/imported.
   * @return {@code boolean}
   */
  public boolean canImportExport() {
    return canImportExport;
  }

  /**
   * Sets if this object can be exported/imported.
   * @param canImport {@code boolean}
   */
  public void setCanImportExport(boolean canImport) {
    this.canImportExport = canImport;
  }

  /**
   * @return the errorMessage
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @param errorMessage
   */
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  /**
   * @return the communicationObject
   */
  public T getCommunicationObject() {
    return communicationObject;
  }

  /**
   * @param communicationObject
   */
  public void setCommunicationObject(T communicationObject) {
    this.communicationObject = communicationObject;
  }

  /**
   * @return the conflictsCount
   */
  public int getConflictsCount() {
    return conflictsCount;
  }

  /**
   * @param conflictsCount the conflictsCount to set
   */
  public void setConflictsCount(int conflictsCount) {
    this.conflictsCount = conflictsCount;
  }

  /**
   * Returns the name with which the object appears in the list.
   * @return {@code String}
   */
  public String getName() {
    // Read from the wrapped object on every call, so renaming that object changes what the table
    // shows.
    return communicationObject.getName();
  }

  /**
   * @return the validName
   */
  public boolean isNameValid() {
    return validName;
  }

  /**
   * @param isNameValid
   */
  public void setIsNameValid(boolean isNameValid) {
    this.validName = isNameValid;
  }

  /**
   * @return the validOwner
   */
  public boolean isOwnerValid() {
    return validOwner;
  }

  /**
   * @param isOwnerValid the validOwner to set
   */
  public void setIsOwnerValid(boolean isOwnerValid) {
    this.validOwner = isOwnerValid;
  }

  /**
   * @return the isImport
   */
  public boolean isImport() {
    return isImport;
  }

  /**
   * @param isImport the isImport to set
   */
  public void setIsImport(boolean isImport) {
    this.isImport = isImport;
  }

  /************************************************************************************************
   * Other methods
   */

  /**
   * Returns the display name in the table cell.
   * @return {@link String}
   */
  @Override
  public String toString() {
    return communicationObject.getDisplayName();
  }

  /**
   * Indicates whether the object is valid for import/export or not.
   * @return {@code True} if object may be imported.
   */
  public boolean isValid() {
    // Only name and owner count here; subclasses add their own flags. canImportExport and warnings
    // do not affect the result.
    return this.validName && this.validOwner;
  }

  /**
   * Checks if the given name or the ECUs are valid.
   */
  public abstract void validate();

  /************************************************************************************************
   * Import listener stuff
   */

  /**
   * @return the importListener
   */
  public IImportListener getImportListener() {
    return importListener;
  }

  /**
   * Sets the listener, which will be informed when the object is selected/deselected.
   * @param importListener {@link IImportListener}
   */
  public void setImportListener(IImportListener importListener) {
    this.importListener = importListener;
  }

  /************************************************************************************************
   * Embedded classes, interfaces, and enums
   */

  public interface IImportListener {
    public void setImport(boolean isImport, AbstractWizardObject<? extends AbstractCommunicationObject> wizardMessage);
  }

}
