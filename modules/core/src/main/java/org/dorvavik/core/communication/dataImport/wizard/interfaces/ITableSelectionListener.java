/*
 * Callbacks that the wizard tables use to report selection changes: the new count of selected
 * messages, the selected CAN messages or variables (with a flag for showing their error message),
 * a newly selected ECU, and a request to refresh the table model.
 */
package org.dorvavik.core.communication.dataImport.wizard.interfaces;

import java.util.ArrayList;

import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;

public interface ITableSelectionListener {

    public void newMessageSelectionCount(int newCount);

    public void selectionCANMessageChanged(ArrayList<WizardCANMessage> canMessageList, boolean showErrorMessage);

    public void selectionVariableChanged(ArrayList<WizardVariable> variableList, boolean showErrorMessage);

    public void selectionECUChanged(WizardEcu ecu);

    public void fireTableModelChanged();

}
