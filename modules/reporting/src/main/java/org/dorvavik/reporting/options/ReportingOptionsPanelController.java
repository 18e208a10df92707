/*
 * Connects a ReportingPanel to the NetBeans Options dialog as its own top-level category. The
 * panel is built by getPanel on first use and reused afterwards; update asks it to load its
 * values, applyChanges to store them, and isValid passes on its valid result. Because isChanged
 * always answers true, every OK or Apply ends in store. Listener registration is handed to a
 * PropertyChangeSupport owned by this controller.
 */
package org.dorvavik.reporting.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Options dialog controller for the {@link ReportingPanel}. The panel is created on first use and
 * loads and stores its values itself.
 */
@OptionsPanelController.TopLevelRegistration(categoryName = "#OptionsCategory_Name_Reporting",
        iconBase = "org/dorvavik/reporting/options/reporting32.png",
        keywords = "#OptionsCategory_Keywords_Reporting",
        keywordsCategory = "Reporting")
public final class ReportingOptionsPanelController extends OptionsPanelController {

    /**
     * Built on the first getPanel call and kept afterwards, so load, store, valid and the returned
     * component all act on the same panel instance.
     */
    private ReportingPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    @Override
    public void update() {
        getPanel().load();
    }

    @Override
    public void applyChanges() {
        getPanel().store();
    }

    @Override
    public void cancel() {
        // need not do anything special, if no changes have been persisted yet
    }

    @Override
    public boolean isValid() {
        // Validity is decided by the panel alone; this controller adds no checks of its own.
        return getPanel().valid();
    }

    /**
     * The panel does not report its edits, so the values always count as changed and are stored
     * on OK or Apply.
     */
    @Override
    public boolean isChanged() {
        return true;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * Every other method reaches the panel through here, so whichever is called first builds it;
     * the controller itself is passed to the new panel.
     */
    private ReportingPanel getPanel() {
        if (panel == null) {
            panel = new ReportingPanel(this);
        }
        return panel;
    }
}
