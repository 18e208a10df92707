/*
 * Backs one wizard step where the user picks CAN mappings and variables to import. It pairs a
 * lazily built visual panel with the wizard's validation and change-listener protocol. The panel
 * reports edits through dataChanged, and fireChangeEvent passes them on to every registered
 * listener so the wizard can ask isValid again. The step is valid when at least one mapping or
 * variable is selected, the panel reports no conflicts and the license allows the feature. The
 * show flags from setOption reach the panel when it is created and again in readSettings.
 */
package org.dorvavik.core.communication.dataImport.wizard.logic;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.IChangeListener;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.IImportListener;
import org.dorvavik.core.communication.dataImport.wizard.panels.ImportWizardVisualSelectCANMessages;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.system.SystemUtils;

public class ImportWizardSelectCANMessages implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

   private final ArrayList<ChangeListener> changeListeners = new ArrayList<>();
   private final Object syncChangeListener = new Object();
   private ImportWizardVisualSelectCANMessages component;
   private final IImportListener importListener;
   /**
    * Both flags start true in the constructor, so both sections show until setOption turns one
    * off.
    */
   private boolean showCANMessages;
   private boolean showVariables;
   /**
    * Holds the result of the last validate call; isValid returns this cached value.
    */
   private boolean isValid;
   private IImporExportFileHandler.Mode mode;

   public ImportWizardSelectCANMessages(IImportListener importListener, IImporExportFileHandler.Mode mode) {
      this.importListener = importListener;
      this.mode = mode;
      this.showCANMessages = true;
      this.showVariables = true;
   }

   /**
    * Only stores the flags; an existing panel picks them up at the next readSettings, and a new
    * one picks them up when getComponent builds it.
    */
   public void setOption(boolean showCANMappings, boolean showVariables) {
      this.showCANMessages = showCANMappings;
      this.showVariables = showVariables;
   }

   @Override
   public ImportWizardVisualSelectCANMessages getComponent() {
      // The panel is created on the first request and the same instance is returned afterwards.
      if (component == null) {
         component = new ImportWizardVisualSelectCANMessages(new IChangeListener() {
            @Override
            public void dataChanged() {
               fireChangeEvent();
            }

            @Override
            public void importFileChanged(String newFile) {
            }
         }, mode);
         component.setOption(showCANMessages, showVariables);
      }
      return component;
   }

   @Override
   public HelpCtx getHelp() {
      return HelpCtx.DEFAULT_HELP;
   }

   @Override
   public boolean isValid() {
      try {
         // Refreshes the cached flag first; a validation exception is printed rather than
         // propagated, and the last stored value is returned.
         validate();
      } catch (WizardValidationException ex) {
         SystemUtils.printStackTrace(ex, true);
      }
      return this.isValid;
   }

   @Override
   public void addChangeListener(ChangeListener l) {
      synchronized (syncChangeListener) {
         changeListeners.add(l);
      }
   }

   @Override
   public void removeChangeListener(ChangeListener l) {
      synchronized (syncChangeListener) {
         changeListeners.remove(l);
      }
   }

   public final void fireChangeEvent() {
      ChangeEvent ev = new ChangeEvent(this);
      // Listeners run while the lock is held, so add and remove calls from other threads wait
      // until every listener has been notified.
      synchronized (syncChangeListener) {
         for (ChangeListener l : changeListeners) {
            l.stateChanged(ev);
         }
      }
   }

   @Override
   public void readSettings(WizardDescriptor wiz) {
      this.component.updateData();
      if (this.component != null) {
         // Applies the show flags again each time the step is entered, so changes made through
         // setOption after the panel exists take effect here.
         this.component.setOption(this.showCANMessages, this.showVariables);
      }
      
      // When the license lacks the feature, the wizard shows an error naming the branding support
      // address; validate keeps the step invalid in the same case.
      if (!LicenseHandlerImpl.getDefault().isDBCEnabled()) {
           String email = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanySupportEmail();
           wiz.putProperty("WizardPanel_errorMessage", "The current license does not support the DBC-Import/Export feature. Please contact "+email+" to get a valid license!");
      }
   }

   @Override
   public void storeSettings(WizardDescriptor wiz) {
      // Leaving this step always records the CAN message state as not finished in the wizard
      // properties.
      wiz.putProperty("CAN_Message_State", "NOT Finished"); // NOI18N
   }

   @Override
   public void validate() throws WizardValidationException {
      // For example, 0 mappings and 2 variables with no conflicts gives true, while any conflict
      // gives false whatever the counts are.
      this.isValid = (component.getMappingsToImportCount() > 0 || component.getVariablesToImportCount() > 0) && !this.component.hasConflicts();
      
      // The license check overrides the selection result, so the step stays invalid whatever the
      // user selects.
      if (!LicenseHandlerImpl.getDefault().isDBCEnabled()) {
          this.isValid = false;
      }
   }
}
