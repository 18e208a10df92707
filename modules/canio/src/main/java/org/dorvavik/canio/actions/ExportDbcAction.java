/*
 * Project action that opens the import/export wizard in export mode as a dialog. It differs from
 * the import action only in the mode passed to the wizard iterator and in the name it reports.
 */
package org.dorvavik.canio.actions;

import org.openide.DialogDisplayer;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.ImportWizardDescriptor;
import org.dorvavik.core.communication.dataImport.wizard.ImportWizardWizardIterator;
import org.dorvavik.core.project.ProjectBaseAction;

public class ExportDbcAction extends ProjectBaseAction {

    public ExportDbcAction() {
        super(false);
    }

    @Override
    public void performAction() {
        // The base action's handling runs before the wizard is built and shown.
        super.performAction();
        //Create wizard and show it
        ImportWizardWizardIterator importWizard = new ImportWizardWizardIterator(
                IImporExportFileHandler.Mode.Export);
        ImportWizardDescriptor wiz = new ImportWizardDescriptor(importWizard);
        DialogDisplayer.getDefault().notify(wiz);
    }

    public String getName() {
        return "Export DBC File";
    }

}
