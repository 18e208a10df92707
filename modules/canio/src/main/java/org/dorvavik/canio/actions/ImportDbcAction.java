/*
 * Project action that opens the import/export wizard in import mode as a dialog. It mirrors the
 * export action except for the mode passed to the wizard iterator and the name it reports.
 */
package org.dorvavik.canio.actions;

import org.openide.DialogDisplayer;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.ImportWizardDescriptor;
import org.dorvavik.core.communication.dataImport.wizard.ImportWizardWizardIterator;
import org.dorvavik.core.project.ProjectBaseAction;

public class ImportDbcAction extends ProjectBaseAction{

    public ImportDbcAction() {
        super(false);
    }

    @Override
    public void performAction() {
        // The base action's handling runs first; only then is the wizard created and shown.
        super.performAction();
        //Create wizard and show it
        ImportWizardWizardIterator importWizard = new ImportWizardWizardIterator(
                IImporExportFileHandler.Mode.Import);
        ImportWizardDescriptor wiz = new ImportWizardDescriptor(importWizard);
        DialogDisplayer.getDefault().notify(wiz);
    }
    
    public String getName() {
        return "Import DBC File";
    }
}
