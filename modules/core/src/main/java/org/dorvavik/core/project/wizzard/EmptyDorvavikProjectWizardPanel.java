/*
 * Connects the wizard to its visual panel. The visual panel is created on first use, reads and
 * stores the settings, and answers the validity questions. readSettings keeps the descriptor that
 * isValid and validate later hand on, so before the first readSettings they pass null. The panel
 * always reports itself as a finish panel, so Finish is available on this only page whenever the
 * input is valid.
 */
package org.dorvavik.core.project.wizzard;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard panel of a new Dorvavik project: name, location, panel, project type and versioning.
 * It is also the panel of the sample project wizard. The visual part is
 * EmptyDorvavikProjectPanelVisual, which reads and stores the wizard properties.
 */
public class EmptyDorvavikProjectWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>,
        WizardDescriptor.ValidatingPanel<WizardDescriptor>, WizardDescriptor.FinishablePanel<WizardDescriptor> {

    private WizardDescriptor wizardDescriptor;
    private EmptyDorvavikProjectPanelVisual component;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    public EmptyDorvavikProjectWizardPanel() {
    }

    @Override
    public Component getComponent() {
        // Created on first request and then reused, so all calls work on the same widgets and
        // values.
        if (component == null) {
            component = new EmptyDorvavikProjectPanelVisual(this);
            component.setName("Name and Location");
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // The wizard can call isValid before getComponent, so the component is created here first.
        getComponent();
        return component.valid(wizardDescriptor);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /**
     * Tells the wizard to check isValid again.
     */
    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    public WizardDescriptor getWizardDescriptor() {
        return wizardDescriptor;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        // Kept because isValid and validate receive no descriptor of their own.
        wizardDescriptor = settings;
        getComponent();
        component.read(wizardDescriptor);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        getComponent();
        // Stores into the descriptor passed in, not the one kept from readSettings.
        component.store(settings);
    }

    @Override
    public boolean isFinishPanel() {
        return true;
    }

    @Override
    public void validate() throws WizardValidationException {
        getComponent();
        // A WizardValidationException thrown here stops the wizard from finishing and shows its
        // message.
        component.validate(wizardDescriptor);
    }
}
