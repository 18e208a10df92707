/*
 * Backs a Swing table in the import/export wizard with one row per WizardCANMessage, deciding by
 * column and mode which cells can be edited, what each cell shows and how edits flow back into the
 * message and its mapping object. Edits to the Import/Export, Type and Owner columns are copied to
 * the other rows in the inherited selectedRowsInTable when more than one row is selected. Every
 * edit through setValueAt revalidates the message, recounts conflicts and notifies the selection
 * listeners. Two inner listeners, created in the constructor, veto duplicate message names and
 * revalidate a COB-ID partner when a message is deselected during import. Column behaviour is
 * chosen by the text that getColumnName returns, so a column header that no case matches gets only
 * the default handling.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;

public class MappingImportTableModel extends AbstractImportTableModel<WizardCANMessage>
{

    public MappingImportTableModel(AbstractImportTableModel.VariableImportTyp type, IImporExportFileHandler.Mode mode)
    {
        // Starts from an empty row list, so no row exists until rows are added through the
        // superclass.
        this(new ArrayList<WizardCANMessage>(), type, mode);
    }

    public MappingImportTableModel(ArrayList<WizardCANMessage> wizardMappingList, AbstractImportTableModel.VariableImportTyp type, IImporExportFileHandler.Mode mode)
    {
        super(wizardMappingList, type, mode);
        // The listener fields used here are inherited, and they are filled in before the inherited
        // add calls that follow.
        vetoableChangeListener = new ImportVetoableChangeListener();
        importChangeListener = new ImportChangeListener();

        addVetoableChangeListener();
        addImportChangeListener();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        boolean isEditable = false;

        WizardCANMessage canMessage = wizardObjectList.get(rowIndex);

        // In Export mode only the Import/Export checkbox can be edited, and canImportExport is not
        // checked here. In any other mode a row whose message cannot be imported or exported stays
        // read-only in every column.
        if (mode == IImporExportFileHandler.Mode.Export)
        {
            switch (this.getColumnName(columnIndex))
            {
                case "Import":
                case "Export" :
                    isEditable = true;
                    break;
                default :
                    isEditable = false;
                    break;
            }
        }
        else if (canMessage.canImportExport())
        {

            switch (this.getColumnName(columnIndex))
            {
                case "Import":
                case "Export" :
                case "Owner":
                case "Name" :
                case "Type":
                    isEditable = true;
                    break;
                default :
                    isEditable = false;
                    break;
            }
        }

        return isEditable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        Class<?> classToReturn = Object.class;

        // A Boolean class for the Import/Export columns makes JTable draw them as checkboxes. Any
        // column not matched, Owner included, is reported as Object.
        switch (this.getColumnName(columnIndex))
        {
            case "Import":
            case "Export" :
                classToReturn = Boolean.class;
                break;
            case "Maximum Length(in bytes)":
                classToReturn = Integer.class;
                break;
            case "Owner" :

                break;
            default :

                break;
        }
        return classToReturn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        WizardCANMessage canMessage = null;

        // A null entry in the row list shows an empty string in every column. A known row with an
        // unmatched column name returns null.
        canMessage = wizardObjectList.get(rowIndex);
        if (canMessage != null)
        {
            switch (this.getColumnName(columnIndex))
            {
                case "Info" :
                    // True flags a problem row: the message either cannot be imported or exported,
                    // or failed validation.
                    value = !canMessage.canImportExport() || !canMessage.isValid();
                    break;
                case "Import":
                case "Export":
                    value = canMessage.isSelected();
                    break;
                case "Name" :
                    value = canMessage.getName();
                    break;
                case "Type" :
                    value = canMessage.getMappingObject().getPropertyValue("Type");
                    break;
                case "Maximum Length(in bytes)" :
                    value = canMessage.getLength();
                    break;
                case "Owner" :
                    value = canMessage.getMappingObject().getOwnerID();
                    break;
                default:
                    break;
            }
        }
        else
        {
            value = "";
        }

        return value;
    }

    /**
     * Applies one checkbox value to many rows at once. value must be a non-null Boolean, because
     * the final listener call unboxes it even when no row changed or the column is not
     * Import/Export. A null row array does nothing.
     */
    public void setSelectedValueAt(Object value, int[] rowNumber, int columnIndex)
    {
        if (rowNumber != null)
        {
            ArrayList<WizardCANMessage> mappingsToUpdate = new ArrayList<>();
            ArrayList<Integer> rowsToUpdate = new ArrayList<>();
            WizardCANMessage canMessage = null;

            // Both modes treat the rows in the same way here: only messages that can be imported
            // or exported are changed. A row is only collected when its selection really flips, so
            // setting true on rows {2,5} where row 5 is already selected changes and reports only
            // row 2.
            if (mode == IImporExportFileHandler.Mode.Export)
            {
                for (int rowIndex : rowNumber)
                {
                    canMessage = wizardObjectList.get(rowIndex);
                    switch (this.getColumnName(columnIndex))
                    {
                        case "Import":
                        case "Export" :
                            if (canMessage.canImportExport())
                            {
                                boolean selected = (boolean) value;
                                if (selected != canMessage.isSelected())
                                {
                                    canMessage.setSelected(selected);
                                    mappingsToUpdate.add(canMessage);
                                    rowsToUpdate.add(rowIndex);
                                }
                            }
                            break;
                        default :
                            break;
                    }
                }
            }
            else
            {
                for (int rowIndex : rowNumber)
                {
                    canMessage = wizardObjectList.get(rowIndex);
                    switch (this.getColumnName(columnIndex))
                    {
                        case "Import":
                        case "Export" :
                            if (canMessage.canImportExport())
                            {
                                boolean selected = (boolean) value;
                                if (selected != canMessage.isSelected())
                                {
                                    canMessage.setSelected(selected);
                                    mappingsToUpdate.add(canMessage);
                                    rowsToUpdate.add(rowIndex);
                                }
                            }
                            break;
                        default :
                            break;
                    }
                }
            }

            // Events are fired only after every row has been changed. In Import mode each changed
            // row is validated and the conflict count is recomputed once per changed row.
            for (int rowIndex : rowsToUpdate)
            {
                canMessage = wizardObjectList.get(rowIndex);
                fireTableRowsUpdated(rowIndex, rowIndex);

                if (mode == IImporExportFileHandler.Mode.Import)
                {
                    canMessage.validate();
                    updateConflictCount();
                }

                this.fireTableCellUpdated(rowIndex, 0);
                this.fireTableCellUpdated(rowIndex, columnIndex);
            }

            // Listeners get a single notification holding all changed messages, which is an empty
            // list if nothing flipped.
            fireSelectionChanged(mappingsToUpdate, (Boolean) value);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // After the switch every path, including unmatched columns, validates this message,
        // recounts conflicts, notifies listeners and repaints the first column and the edited one.
        WizardCANMessage canMessage = null;

        canMessage = wizardObjectList.get(rowIndex);
        ArrayList<WizardCANMessage> selectionChangeList = new ArrayList<>();

        switch (this.getColumnName(columnIndex))
        {
            case "Import":
            case "Export" :

                if (canMessage.canImportExport())
                {
                    // value must be a Boolean here, because the cast unboxes it.
                    boolean selected = (boolean) value;

                    canMessage.setSelected(selected);

                    // With a multi-row selection, each other selected row that can be imported or
                    // exported gets the same state and is validated at once. The edited row is
                    // validated after the switch.
                    if ((selectedRowsInTable != null) && (selectedRowsInTable.length > 1))
                    {
                        // Set all selected rows to match this state.
                        for (int currentRow : selectedRowsInTable)
                        {
                            if (currentRow != rowIndex)
                            {
                                WizardCANMessage selectedCANMessage = wizardObjectList.get(currentRow);
                                if (selectedCANMessage.canImportExport())
                                {
                                    selectedCANMessage.setSelected(selected);
                                    selectedCANMessage.validate();
                                    selectionChangeList.add(selectedCANMessage);
                                    fireTableRowsUpdated(currentRow, currentRow);
                                }
                            }
                        }
                    }

                    fireTableRowsUpdated(rowIndex, rowIndex);
                }
                break;
            case "Name"    :
                // The name is trimmed before storing, so " Speed " is stored as "Speed"; a
                // non-String value fails the cast.
                String newName = ((String)value).trim();
                canMessage.setName(newName);
                break;

            case "Type" :

                canMessage.getMappingObject().setPropertyValue("Type", value.toString(), true);
                boolean fireUpdateTableRow = true;

                // Choosing "Transmit" moves ownership from the original sender to the first
                // receiver, but only if the sender still owns the message. An owner chosen by hand
                // is kept. Any other type always resets the owner to the original sender.
                if (value.toString().equals("Transmit"))
                {

                    if (canMessage.getMappingObject().getOwnerID() == canMessage.getOriginalSender())
                    {
                        canMessage.getMappingObject().setOwnerID(canMessage.getReceiver().get(0));
                    }
                }
                else
                {
                    canMessage.getMappingObject().setOwnerID(canMessage.getOriginalSender());
                }

                if (fireUpdateTableRow)
                {
                    fireTableRowsUpdated(rowIndex, rowIndex);
                }

                // The same Type and owner rule is applied to every other selected row that can be
                // imported or exported, and each of those rows is validated and repainted.
                if ((selectedRowsInTable != null) && (selectedRowsInTable.length > 1))
                {
                    for (int currentRow : selectedRowsInTable)
                    {
                        if (currentRow != rowIndex)
                        {
                            WizardCANMessage selectedCANMessage = wizardObjectList.get(currentRow);
                            if (selectedCANMessage.canImportExport())
                            {
                                selectedCANMessage.getMappingObject().setPropertyValue("Type", value.toString(), true);

                                if (value.toString().equals("Transmit"))
                                {
                                    if (selectedCANMessage.getMappingObject().getOwnerID() == selectedCANMessage.getOriginalSender())
                                    {
                                        selectedCANMessage.getMappingObject().setOwnerID(selectedCANMessage.getReceiver().get(0));
                                    }
                                }
                                else
                                {
                                    selectedCANMessage.getMappingObject().setOwnerID(selectedCANMessage.getOriginalSender());
                                }

                                selectedCANMessage.validate();
                                fireTableRowsUpdated(currentRow, currentRow);
                            }
                        }
                    }
                }
                break;
            case "Owner" :

                // value must be an Integer owner ID. The other selected rows get the same owner
                // but, unlike the Type case, they are neither validated nor repainted here.
                canMessage.getMappingObject().setOwnerID((Integer) value);

                if ((selectedRowsInTable != null) && (selectedRowsInTable.length > 1))
                {
                    for (int currentRow : selectedRowsInTable)
                    {
                        if (currentRow != rowIndex)
                        {
                            WizardCANMessage selectedCANMessage = wizardObjectList.get(currentRow);
                            if (selectedCANMessage.canImportExport())
                            {
                                selectedCANMessage.getMappingObject().setOwnerID((Integer) value);
                            }
                        }
                    }
                }
                break;
            case "Maximum Length(in bytes)" :

                break;
            default
                :

                break;
        }

        canMessage.validate();
        updateConflictCount();

        // The edited message is added last, so listeners get the other changed rows plus this one,
        // reported with this message's current selection state.
        selectionChangeList.add(canMessage);
        this.fireSelectionChanged(selectionChangeList, canMessage.isSelected());
        this.fireTableCellUpdated(rowIndex, 0);
        this.fireTableCellUpdated(rowIndex, columnIndex);
    }



    /**
     * {@inheritDoc}
     */
    @Override
    protected void fireSelectionChanged(ArrayList<WizardCANMessage> mappings, boolean selected)
    {
        // Calls selectionCANMessageChanged on each registered listener in the inherited
        // selectionListener collection, in iteration order.
        for (ITableSelectionListener listener : selectionListener)
        {
            listener.selectionCANMessageChanged(mappings, selected);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateConflictCount()
    {
        // Only delegates to the superclass implementation.
        super.updateConflictCount();
    }

    /**
     * Its vetoableChange expects the event source to be a DmPropertyBase whose parent object is an
     * AbstractMappingObject; both casts fail otherwise.
     */
    class ImportVetoableChangeListener implements VetoableChangeListener
    {
        /**
         * @param evt A PropertyChangeEvent object is sent as an argument to the vetoableChange method.
         *
         * @throws PropertyVetoException If the new value is not acceptable
         */
        @Override
        public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
        {
            DmPropertyBase property = (DmPropertyBase) evt.getSource();
            // Events for any property other than "Name" pass without checks.
            AbstractMappingObject mappingObject = (AbstractMappingObject) property.getParentObject();

            // message names must be unique, ignoring case
            if (evt.getPropertyName().equals("Name"))
            {
                String newName = ((String) evt.getNewValue()).toLowerCase();
                for (WizardCANMessage currentWizardMessage : wizardObjectList)
                {
                    // The row with the same ID as the renamed object is skipped, so keeping a name
                    // or changing only its case is allowed. Renaming to "ENGINE" while another row
                    // is named "Engine" is vetoed.
                    if (currentWizardMessage.getCommunicationObject().getID() != mappingObject.getID())
                    {
                        if (currentWizardMessage.getName().toLowerCase().equals(newName))
                        {
                            String message = "Message Name '" + evt.getNewValue() + "' is not unique! Please choose an other name!";
                            throw new PropertyVetoException(message, evt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts only in Import mode and only when a message with a COB-ID other than -1 is
     * deselected.
     */
    class ImportChangeListener implements AbstractWizardObject.IImportListener
    {
        /**
         * @param imported      The new value of is imported from the object.
         * @param wizardObject  The source wizard object
         */
        @Override
        public void setImport(boolean imported, AbstractWizardObject<? extends AbstractCommunicationObject> wizardObject)
        {
            if ((mode == IImporExportFileHandler.Mode.Import) && (wizardObject instanceof WizardCANMessage))
            {
                WizardCANMessage canMessage = (WizardCANMessage) wizardObject;

                if ((canMessage.getCommunicationObject().getCOBID() != -1) && !imported)
                {
                    ArrayList<WizardCANMessage> msgWithSameCobID = new ArrayList<WizardCANMessage>();
                    // Collects the other selected messages that share the deselected message's
                    // COB-ID.
                    for (WizardCANMessage currentWizardMessage : wizardObjectList)
                    {
                        if (currentWizardMessage.isSelected() && (currentWizardMessage.getCommunicationObject().getID() != canMessage.getCommunicationObject().getID()))
                        {
                            if (currentWizardMessage.getCommunicationObject().getCOBID() == canMessage.getCommunicationObject().getCOBID())
                            {
                                msgWithSameCobID.add(currentWizardMessage);
                            }
                        }
                    }

                    // If exactly one such message is left, it is now the only selected message
                    // with that COB-ID, so it is revalidated and the whole table is redrawn. With
                    // two or more left, nothing is revalidated.
                    if (msgWithSameCobID.size() == 1)
                    {
                        msgWithSameCobID.get(0).validate();
                        fireTableDataChanged();
                    }
                }
            }
        }
    }
}
