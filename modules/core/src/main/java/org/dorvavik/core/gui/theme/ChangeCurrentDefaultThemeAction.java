/*
 * Toolbar control, a label plus a combo box, that lists the theme input options of the theme
 * handler and sets the default theme. The default is kept as a string ID in defaultThemeTemplate,
 * first read from the preferences. Two listeners share that field. The combo's item listener sends
 * a new user choice to the handler. The handler listener rebuilds the list when templates change
 * or are renamed, and reselects when the default changes elsewhere. Options are matched to the
 * stored ID by the string form of their value.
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
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.object.listener.IThemeHandlerListener;
import org.dorvavik.core.project.ProjectBaseAction;

public class ChangeCurrentDefaultThemeAction extends ProjectBaseAction implements Presenter.Toolbar {

    /**
     * Obtained once. Every option list is read from this handler and every new default is written
     * to it.
     */
    private final IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();

    private JPanel pnlThemeTemplate;

    private JLabel lblThemeTemplate;

    private JComboBox<DmInputOption> cmbThemeTemplate;

    private DefaultComboBoxModel<DmInputOption> cmbThemeTemplateModel;

    /**
     * String form of the chosen option's value, not of the option itself. It is null until
     * readDefaultThemePreferences runs.
     */
    private String defaultThemeTemplate;

    public ChangeCurrentDefaultThemeAction() {
        super(false);
        // Order matters. The combo box must exist before the preference is read, because
        // readDefaultThemePreferences selects in it. Both come before the listener, whose events
        // select in the combo box and match the options against the stored default.
        initComponents();
        // The combo still has its empty default model here, so the selection scan finds no item
        // and only the field is set.
        readDefaultThemePreferences();
        themeTemplateHandler.addThemeListener(new IThemeHandlerListener() {

            @Override
            public void themeTemplatesUpdated() {
                updateThemeModel();
            }

            @Override
            public void defaultThemeTemplateUpdated(final String defaultThemeTemplateID) {
                // The field is set before reselecting, because updateDefaultTheme() matches the
                // combo items against it.
                defaultThemeTemplate = defaultThemeTemplateID;
                updateDefaultTheme();
            }

            @Override
            public void renamedTheme(String oldName, String newName) {
                updateThemeModel();
            }

            // Changes to a theme's content leave both the option list and the selection as they
            // are.
            @Override
            public void themeModified(String modifiedThemes) {
            }
        });

        // The model is then built so the stored default can be matched against the options.
        updateThemeModel();
        updateDefaultTheme();
    }

    private void initComponents() {
        pnlThemeTemplate = new JPanel(new FlowLayout());
        lblThemeTemplate = new JLabel("Default Theme");
        cmbThemeTemplate = new JComboBox<>();
        cmbThemeTemplate.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Swing also sends a DESELECTED event for the previous item on each change; only
                // the SELECTED event acts.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final String selectedDefaultTheme = String.valueOf(cmbThemeTemplate.getSelectedItem());
                    // The check compares the selected option's string form with the stored ID. On
                    // a mismatch, the new ID comes from the option's value at the selected index,
                    // not from that string. It is stored first and then sent to the handler.
                    if (!selectedDefaultTheme.equals(defaultThemeTemplate)) {
                        defaultThemeTemplate = cmbThemeTemplateModel.getElementAt(cmbThemeTemplate.getSelectedIndex()).getValue().toString();
                        themeTemplateHandler.setDefaultTheme(defaultThemeTemplate);
                    }
                }
            }
        });

        pnlThemeTemplate.add(lblThemeTemplate);
        pnlThemeTemplate.add(cmbThemeTemplate);

    }

    @Override
    public Component getToolbarPresenter() {
        return pnlThemeTemplate;
    }

    private void updateThemeModel() {

        // A new model replaces the old one on each rebuild. It is filled before setModel attaches
        // it, so adding elements fires no events on the combo.
        cmbThemeTemplateModel = new DefaultComboBoxModel<>();
        DmInputOption defaultThemeOption = null;
        // Options appear in the order the handler returns them.
        for (final DmInputOption currentThemeTemplate : themeTemplateHandler.getAllThemeInputOptions()) {
            cmbThemeTemplateModel.addElement(currentThemeTemplate);

            // The option whose value equals the stored default is selected.
            if (String.valueOf(currentThemeTemplate.getValue()).equals(defaultThemeTemplate)) {
                // There is no break, so if several options match, the last one is selected.
                defaultThemeOption = currentThemeTemplate;
            }
        }
        cmbThemeTemplate.setModel(cmbThemeTemplateModel);
        // When no option matches, null is passed and the combo is left with no selected item.
        updateDefaultTheme(defaultThemeOption);
    }

    private void updateDefaultTheme() {
        // Selects the option whose value equals the stored default ID, if there is one.
        for (int i = 0; i < cmbThemeTemplate.getItemCount(); i++) {
            final DmInputOption option = cmbThemeTemplate.getItemAt(i);
            if (option != null && String.valueOf(option.getValue()).equals(defaultThemeTemplate)) {
                updateDefaultTheme(option);
                // The first match wins. If nothing matches, the current selection is left
                // unchanged.
                return;
            }
        }
    }

    /**
     * Selecting through the combo fires its item listener. The listener writes to the handler only
     * when the option's string form differs from the stored ID.
     */
    private void updateDefaultTheme(final DmInputOption defaultThemeOption) {
        cmbThemeTemplate.setSelectedItem(defaultThemeOption);
    }

    private void readDefaultThemePreferences() {
        // Preference key "DefaultTheme". The handler's current default is passed as the second
        // argument.
        defaultThemeTemplate = DorvavikPreferences.getString("DefaultTheme", themeTemplateHandler.getDefaultTheme());
        updateDefaultTheme();
    }
}
