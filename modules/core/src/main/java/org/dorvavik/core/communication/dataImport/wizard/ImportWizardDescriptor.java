/*
 * Builds the import/export wizard dialog around an ImportWizardWizardIterator and titles it after
 * the iterator's mode and the active project. init runs inside the constructor and installs a
 * button listener that uninitializes the iterator on Cancel. The constructor then calls
 * setButtonListener again with a listener that reinitializes the last-used import handler on
 * Cancel.
 */
package org.dorvavik.core.communication.dataImport.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.WizardDescriptor;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;

public class ImportWizardDescriptor extends WizardDescriptor {
    
    ImportWizardWizardIterator importWizardWizardIterator;
    
    public ImportWizardDescriptor(final ImportWizardWizardIterator importWizardIterator) {
        super(importWizardIterator);
        // The field must be set before init, which reads the mode from it.
        this.importWizardWizardIterator = importWizardIterator;
        init();
        
        setButtonListener(new ActionListener() {
            
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Matches the exact action command "Cancel"; the other buttons do nothing in this
                // listener.
                if (e.getActionCommand().equals("Cancel")) {
                    final AbstractImportExportFileHandler importFileHandler = ImportManager.getDefault().
                            getLastUsedImportHandler();
                    
                    if (importFileHandler != null) {
                        // Resets the handler so that a later wizard run starts without the
                        // cancelled file, protocol or flags, while the old-import choice is kept.
                        importFileHandler.reInit();
                    }
                }
            }
        });
    };
    
    private void init() {
        String title;
        
        if (importWizardWizardIterator.getMode() == IImporExportFileHandler.Mode.Import) {
            // Any mode other than Import produces the Export title.
            title = "Import DBC File to " + ActiveProjectHandler.getDefault().getActiveProject().getDisplayName();
        }
        else {
            title = "Export DBC File from " + ActiveProjectHandler.getDefault().getActiveProject().getDisplayName();
        }
        
        setTitle(title);
        
        setNoDefaultClose(true);
        
        setButtonListener(new ActionListener() {
            
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Next and Back are skipped by case-insensitive comparison; only Cancel, also
                // matched case-insensitively, uninitializes the iterator with this descriptor.
                if (!e.getActionCommand().equalsIgnoreCase("Next >")) {
                    if (!e.getActionCommand().equalsIgnoreCase("< Back")) {
                        if (e.getActionCommand().equalsIgnoreCase("Cancel")) {
                            importWizardWizardIterator.uninitialize(ImportWizardDescriptor.this);
                        }
                    }
                }
            }
        });
    }
}
