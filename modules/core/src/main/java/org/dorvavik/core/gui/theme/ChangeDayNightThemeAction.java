/*
 * Toolbar control with a fixed two-entry combo box, "Day Theme" and "Night Theme", that shows and
 * switches the day/night mode of the active project. A user choice goes through the item listener
 * to the project's setDayNightTheme. A project switch comes in through activeProjectChanged, which
 * enables or disables the combo and selects the project's state. The initialized flag keeps that
 * override from touching the combo until initComponents has finished.
 */
package org.dorvavik.core.gui.theme;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;

public final class ChangeDayNightThemeAction extends ProjectBaseAction implements Presenter.Toolbar {

    private JPanel pnlThemeTemplate;

    private JLabel lblThemeTemplate;

    private JComboBox<String> cmbThemeTemplate;

    private DefaultComboBoxModel<String> cmbThemeTemplateModel;

    /**
     * The last mode string seen. It starts as null, so the first SELECTED event always differs
     * from it.
     */
    private String defaultThemeTemplate;

    /**
     * Stays false until initComponents has built the combo and attached its listener.
     */
    private boolean initialized = false;

    public ChangeDayNightThemeAction() {
        super(false);

        initComponents();
        // Called here, after the setup, so the combo reflects the project that is active when the
        // action is built.
        activeProjectChanged(getActiveProject());


    }

    private void initComponents() {

        pnlThemeTemplate = new JPanel(new FlowLayout());
        lblThemeTemplate = new JLabel("Day/Night Mode");
        cmbThemeTemplate = new JComboBox<>();
        // The model is set before the listener is added. The first element, which the new model
        // selects, therefore fires no theme change.
        setThemeModel();

        pnlThemeTemplate.add(lblThemeTemplate);
        pnlThemeTemplate.add(cmbThemeTemplate);
        cmbThemeTemplate.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final String selectedDefaultTheme = String.valueOf(cmbThemeTemplate.getSelectedItem());

                    // Two checks guard the write, so echoed selections do not go back to the
                    // project. Example: the project is in "Night Theme" and activeProjectChanged
                    // selects "Night Theme". The field then differs and is updated, but the
                    // project's state already equals it, so setDayNightTheme is not called.
                    if (!selectedDefaultTheme.equals(defaultThemeTemplate)) {
                        defaultThemeTemplate = String.valueOf(cmbThemeTemplate.getSelectedItem());
                        DmProjekt dmProject = getActiveProject();
                        if(dmProject != null) {
                            if(!dmProject.getCurrentDayNightModeState().equals(defaultThemeTemplate)) {
                                dmProject.setDayNightTheme(defaultThemeTemplate);
                            }
                        }
                    }
                }
            }
        });
        initialized = true;
    }

    @Override
    public Component getToolbarPresenter() {
        return pnlThemeTemplate;
    }

    private void setThemeModel() {

        cmbThemeTemplateModel = new DefaultComboBoxModel<>();
        cmbThemeTemplateModel.addElement("Day Theme");
        cmbThemeTemplateModel.addElement("Night Theme");
        cmbThemeTemplate.setModel(cmbThemeTemplateModel);
    }

    //Used to sync view changes and combo box
    public void setTheme(String themeToSelect) {
        // Selecting through the model reaches the item listener just as a user choice would, so
        // the project is written to only if its state differs.
        cmbThemeTemplate.getModel().setSelectedItem(themeToSelect);
    }

    //Used to sync view changes and combo box
    @Override
    protected void activeProjectChanged(DmProjekt newProject) {

        super.activeProjectChanged(newProject);

        // Before initialization nothing is done, because the combo may not exist yet.
        if (initialized) {
            if (cmbThemeTemplate != null) {
                if (newProject != null) {
                    cmbThemeTemplate.setEnabled(true);
                } else {
                    cmbThemeTemplate.setEnabled(false);
                }
            }
            if (newProject == null) {
                // With no project, the combo is disabled and shows "Day Theme".
                cmbThemeTemplate.getModel().setSelectedItem("Day Theme");
            } else {
                // The model accepts any object here, so a state string that is neither entry still
                // becomes the selected value.
                cmbThemeTemplate.getModel().setSelectedItem(newProject.getCurrentDayNightModeState());
            }
        }
    }
}
