package org.dorvavik.core.communication.dataImport.wizard.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.importexport.AbstractImportTableModel;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Table model for the ECU rows of the import/export wizard. Columns are handled by name, so a
 * column titled either "Import" or "Export" toggles selection.
 */
public class WizardEcuModel extends AbstractImportTableModel<WizardEcu> {
  /**
   * Shown in the mapping column when the mapping is null. Writing it back stores null.
   */
  public static final String NO_ECU_ASSIGNMENT = "<no assignment>";

  private AbstractProtocolInstance protocolInstance;
  private boolean isAllSelected;

  /**
   * Contains names of all possible ECUs for import/export.
   */
  private final ArrayList<String> ecusToAssign;

  /************************************************************************************************
   * Constructors
   */

  /**
   * Creates a new {@link WizardEcuModel}
   * @param protocolInstance {@link AbstractProtocolInstance}
   */
  public WizardEcuModel(AbstractProtocolInstance protocolInstance) {
    super(VariableImportTyp.ECU_Import_DBC);

    this.ecusToAssign = new ArrayList<String>();

    // ecusToAssign must exist before this call, because the call clears and refills it.
    this.setProtocolInstance(protocolInstance);
    this.vetoableChangeListener = new ImportVetoableChangeListener();
    this.isAllSelected = false;
  }

  /************************************************************************************************
   * Getter & Setter
   */

  /**
   * @return the protocolInstance
   */
  public AbstractProtocolInstance getProtocolInstance() {
    return protocolInstance;
  }

  /**
   * @param  protocolInstance {@link AbstractProtocolInstance}
   */
  public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
    this.protocolInstance = protocolInstance;
    // Cleared even when the new instance is null, which leaves no assignable ECUs.
    this.ecusToAssign.clear();

    // Get all ECUs for import/export
    if (protocolInstance != null) {
      for (AbstractECUObject ecu : this.protocolInstance.getAllOwnerECU()) {
        this.ecusToAssign.add(ecu.getEcuName());
      }

      // Verify mapped ECUs
      checkAssignedECUs();
    }
  }

  /**
   * Returns the names of all ECUs which are available for a import/export.
   * @return {@code ArrayList<String>}
   */
  public ArrayList<String> getEcusToAssign() {
    return ecusToAssign;
  }

  /**
   * Sets if all ECUs should be imported or not.
   * @param isAllSelected
   */
  public void setAllSelected(boolean isAllSelected) {
    // The flag is stored even for rows that refuse the change. Rows that cannot be imported or
    // exported keep their state, so isAllSelected(false) and isAllSelected(true) can disagree.
    this.isAllSelected = isAllSelected;
    for (int index = 0; index < this.wizardObjectList.size(); index++) {
      // Goes through setValueAt() with column 0, so each row is validated and listeners are
      // notified per row.
      this.setValueAt(isAllSelected, index, 0);
    }
  }

  /**
   * Checks if all ECUs are selected for import.
   * @param checkAgain {@code boolean} If {@code true} all entries of the list will be checked again.
   * @return {@code boolean}
   */
  public boolean isAllSelected(boolean checkAgain) {
    boolean allSelected = false;
    // false returns the flag cached by setAllSelected(); true rescans the rows. An empty list
    // counts as all selected.
    if (checkAgain) {
      allSelected = true;
      for (WizardEcu e : wizardObjectList) {
        if (!e.isSelected()) {
          allSelected = false;
          break;
        }
      }
    } else {
      allSelected = isAllSelected;
    }
    return allSelected;
  }

  /************************************************************************************************
   * Other methods
   */

  /**
   * Has no effect.
   * @param ecuList {@code ArrayList<String>} List of ECU names.
   */
  public void setECUsToAssign(ArrayList<String> ecuList) {
  }

  /**
   * Makes sure that assigned ECUs do still exist.
   * Assignments to ECUs that no longer exist are changed to "<no assignment>".
   */
  private void checkAssignedECUs() {
    String assignedECU = "";
    for (int i = 0; i < this.getRowCount(); i++) {
      WizardEcu ecu = this.getECU(i);
      assignedECU = ecu.getECUMapping();
      // A null mapping is never in the list, so unmapped rows are also written with
      // NO_ECU_ASSIGNMENT. That stores null again but still revalidates the row and notifies
      // listeners.
      if (!this.ecusToAssign.contains(assignedECU)) {
        // AssignedECU doesn't exist; change it to no assignment
        this.setValueAt(NO_ECU_ASSIGNMENT, i, this.findColumn("Existing ECU Mapping"));
      }
    }
  }

  /**
   * Returns a list of all selected ECUs.
   * @return {@code ArrayList<WizardEcu>}
   */
  public ArrayList<WizardEcu> getSelectedECUs() {
    ArrayList<WizardEcu> selectedECUs = new ArrayList<WizardEcu>();
    for (WizardEcu ecu : this.wizardObjectList) {
      if (ecu.isSelected()) {
        selectedECUs.add(ecu);
      }
    }

    return selectedECUs;
  }

  /**
   * Returns the data type of the column.
   * @param columnIndex {@code int}
   * @return {@link Class}
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    Class<?> c = null;

    switch (this.getColumnName(columnIndex)) {
    case "Import":
    case "Export":
    case "Is this device":
      // Set datatype of the checkbox
      c = Boolean.class;
      break;
    case "Name":
    case "Existing ECU Mapping":
      // Set datatype of combobox
      c = String.class;
      break;
    default:
      c = null;
    }

    return c;
  }

  /**
   * Replaces the list of entries with a list of ECUs.
   * @param newECUList List of {@link WizardEcu}
   */
  public void addECUs(ArrayList<WizardEcu> newECUList) {
    // Always empties the list first, so null input leaves an empty table.
    this.wizardObjectList.clear();
    if (newECUList != null) {
      this.setObjectList(newECUList);
    }
    this.fireTableDataChanged();
  }

  /**
   * Removes all ECUs.
   * @return number of removed rows
   */
  public int removeAllECUs() {
    int rowsRemvoved = this.wizardObjectList.size();
    this.wizardObjectList.clear();
    this.fireTableDataChanged();
    return rowsRemvoved;
  }

  /**
   * Get the ECU of the given row.
   * @param row
   * @return {@link WizardEcu} or {@code null}
   */
  public WizardEcu getECU(int row) {
    WizardEcu ecu = null;
    // An out-of-range row returns null.
    if ((row >= 0) && (row < this.wizardObjectList.size())) {
      ecu = this.wizardObjectList.get(row);
    }
    return ecu;
  }

  /**
   * Sets the values in the table.
   * @param value {@link Object}
   * @param row {@code int}
   * @param column {@code int}
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    boolean setNewValue = true;
    WizardEcu ecu = this.wizardObjectList.get(row);
    boolean oldSelectionState = ecu.isSelected();
    boolean newSelectionState = oldSelectionState;
    switch (this.getColumnName(column)) {
      case "Import":
      case "Export":
        // Rows that cannot be imported or exported ignore checkbox edits. The selection state
        // stays unchanged, so no selection event is sent, but the row is still revalidated.
        if (ecu.canImportExport()) {
          boolean selected = (Boolean)value;
          newSelectionState = selected;
          ecu.setSelected(selected);
          this.fireTableRowsUpdated(row, row);
        }
        break;

      case "Name":
        AbstractECUObject ecuObject = ecu.getEcuObject();
        ecuObject.setName(value.toString());
        break;

      case "Existing ECU Mapping":
        // Maps the sentinel back to null, so "no mapping" is always stored as null.
        if (value.toString().equals(NO_ECU_ASSIGNMENT)) {
          ecu.setECUMapping(null);
        } else {
          ecu.setECUMapping(value.toString());
        }
        
        // The Name cell is refreshed because the mapping decides whether the name check applies.
        this.fireTableCellUpdated(row, this.findColumn("Name"));
        break;

      case "Is this device":
        boolean selected = (Boolean)value;
        ecu.setThisDevice(selected);

        this.fireTableCellUpdated(row, this.findColumn("Is this device"));
        break;
      default:
        // Unknown columns skip validation and all events.
        setNewValue = false;
      // do nothing
    }

    if (setNewValue) {
      ecu.validate();

      this.fireTableCellUpdated(row, column);
      // Listeners are told about a selection change and also about every mapping edit, even when
      // the selection stayed the same.
      if (  (oldSelectionState != newSelectionState)
         || this.getColumnName(column).equals("Existing ECU Mapping")
         ) {
        // Notify listeners
        ArrayList<WizardEcu> ecuList = new ArrayList<WizardEcu>(); 
        ecuList.add(ecu);
        fireSelectionChanged(ecuList, newSelectionState);
      }
    }

  }

  /**
   * Gets the values of the table.
   * @param row {@code int}
   * @param column {@code int}
   */
  @Override
  public Object getValueAt(int row, int column) {
    Object value = null;
    WizardEcu ecu = this.wizardObjectList.get(row);
    switch (this.getColumnName(column)) {
    case "Import":
    case "Export":
      value = ecu.isSelected();
      break;
    case "Name":
      value = ecu.getECUName();
      break;
    case "Existing ECU Mapping":
      value = ecu.getECUMapping();
      if (value == null) {
        value = NO_ECU_ASSIGNMENT;
      }
      break;
    case "Is this device":
      value = ecu.isThisDevice();
      break;
    default:
      // do nothing
      break;
    }

    return value;
  }

  /**
   * Returns whether the cell is editable.
   * Cells are editable if the ECU of the row can be imported/exported.
   * @param row {@code int}
   * @param column {@code int}
   * @return {@code boolean}
   */
  @Override
  public boolean isCellEditable(int row, int column) {
    // Editability is decided per row only; all columns of an importable row are editable.
    boolean isEditable = false;
    WizardEcu currentECU = this.getECU(row);
    if (currentECU != null) {
      if (currentECU.canImportExport()) {
        isEditable = true;
      }
    }

    return isEditable;
  }

  /**
   * This method is called when selection state of any ECU changes.
   * It informs all selection listeners to update, when the user selected/deselected
   * an object itself.
   * @param ecuList {@link ArrayList} of all changed {@link WizardEcu}.
   * @param selected {@code boolean} If {@code true} all passed objects were selected.
   */
  @Override
  protected void fireSelectionChanged(ArrayList<WizardEcu> ecuList, boolean selected) {
    // The selected flag is not passed on. Each listener is called once per ECU in the list.
    for (ITableSelectionListener listener : selectionListener) {
      for (WizardEcu ecu : ecuList) {
        listener.selectionECUChanged(ecu);
      }
    }
  }

  /************************************************************************************************
   * Embedded classes, interfaces, and enums
   */

  /**
   * Veto listener which validates the entered name for an ECU.
   */
  class ImportVetoableChangeListener implements VetoableChangeListener {
    /**
     * Vetoes a name which is already used by another ECU.
     * @throws PropertyVetoException
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      if (evt.getPropertyName().equals("Name")) {
        // Both sides are lower-cased, so names that differ only in case count as duplicates. Every
        // row is compared, including the one being edited.
        String newName = ((String)evt.getNewValue()).toLowerCase();

        // Validate ECU with modified name
        for (WizardEcu currentECU : wizardObjectList) {
          if (currentECU.getName().toLowerCase().equals(newName)) {
            String message = "ECU Name '" + evt.getNewValue() + "' is not unique! Please choose another name!";
            // The dialog is shown before the veto is thrown, so the user sees the reason.
            JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), message, "Invalid Name", JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
            throw new PropertyVetoException(message, evt);
          }
        }
      }
    }
  }
}
