/*
 * Wizard panel that shows a fixed message and never becomes valid. Its component is created once
 * and reused. The component is named with STEP_NAME of the CAN message page, so the wizard lists
 * that step name while this panel stands in its place. Settings and listeners are ignored because
 * nothing on the panel changes.
 */
package org.dorvavik.core.communication.dataImport.wizard.logic;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.dorvavik.core.communication.dataImport.wizard.panels.ImportWizardVisualSelectCANMessages;

/**
 * Placeholder for the second wizard step. It only shows the name of the step that follows the main
 * panel, until the main panel is valid and the iterator puts the CAN message panel in its place.
 * It is never valid, so the wizard cannot move onto or finish on it.
 */
public class ImportWizardDummy implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * Null until the first getComponent call, which creates it; every later call returns the same
     * instance.
     */
    private JPanel component;

    @Override
    public JPanel getComponent() {
        if (component == null) {
            component = new JPanel(new BorderLayout());
            component.setName(ImportWizardVisualSelectCANMessages.STEP_NAME);
            component.add(new JLabel("Please select a protocol and a DBC-File first.", SwingConstants.CENTER), BorderLayout.CENTER);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // nothing to read
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // nothing to store
    }

    @Override
    public boolean isValid() {
        // Constant false. Since validity never changes, no change listeners need to be kept or
        // told.
        return false;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // the placeholder never changes
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        // the placeholder never changes
    }
}
