/*
 * Adds a toolbar panel with two combo boxes that show and change the active project's current
 * language and unit. User selections go through item listeners to the project's
 * ProjectLanguageUnitManager. Manager events come back through projectLanguageUnitListener, which
 * refills or reselects the boxes. When the active project changes, the manager is looked up from
 * the project, the listener is registered with it and both boxes are refilled; with no manager,
 * both boxes are emptied and disabled. Each refill detaches the item listener so that filling and
 * selecting from code never writes back to the manager.
 */
package org.dorvavik.core.project;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.dorvavik.core.datastore.dataManager.propertymanager.DependencyChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.Unit;
import org.dorvavik.core.datastore.dataManager.propertymanager.UnitChangeEvent;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.UIUtils;

public final class ChangeCurrentLanguageAndUnitAction extends ProjectBaseAction implements Presenter.Toolbar {

    private JComboBox<Language> languagesComboBox;
    private final JLabel currentLanguageLabel = new JLabel("Current Language");
    private JComboBox<Unit> unitsComboBox;
    private final JLabel currentUnitLabel = new JLabel("Current Unit");
    private final JPanel currentLanguageUnitPanel;
    /**
     * Null when there is no active project or the project's lookup has no manager; both item
     * listeners and both refresh methods check for this.
     */
    private ProjectLanguageUnitManager langUnitManager;
    /**
     * Kept as fields so the refresh methods can remove and re-add the same instances.
     */
    private final ItemListener currentLanguageChangeListener;
    private final ItemListener currentUnitChangeListener;
    /**
     * Registered with each manager found in activeProjectChanged; it reacts only to events from
     * the current manager.
     */
    private final ProjectLanguageUnitListener projectLanguageUnitListener;

    public ChangeCurrentLanguageAndUnitAction() {
        super(false);

        // Initialize Combo Boxes;
        languagesComboBox = new JComboBox<>();
        unitsComboBox = new JComboBox<>();

        languagesComboBox.setPreferredSize(new Dimension(100, 25));
        languagesComboBox.setToolTipText("Choose Current Language");

        unitsComboBox.setPreferredSize(new Dimension(100, 25));
        unitsComboBox.setToolTipText("Choose Current Unit");

        // Initialize Panel and add Components
        currentLanguageUnitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        currentLanguageUnitPanel.add(currentLanguageLabel);
        currentLanguageUnitPanel.add(languagesComboBox);
        currentLanguageUnitPanel.add(currentUnitLabel);
        currentLanguageUnitPanel.add(unitsComboBox);

        // initialize currentLanguageChangeListener
        currentLanguageChangeListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // skip if current selected is deselected
                if (e.getStateChange() == ItemEvent.SELECTED && langUnitManager != null) {
                    Language selectedLang = (Language) languagesComboBox.getSelectedItem();

                    // exit if selected language is null or current language is selected
                    if (selectedLang == null || langUnitManager.getCurrentLanguage() == selectedLang) {
                        return;
                    }

                    langUnitManager.setCurrentLanguage(selectedLang);

                    UIUtils.repaintRCPMainWindow();
                }
            }
        };
        languagesComboBox.addItemListener(currentLanguageChangeListener);

        // initialize currentUnitChangeListener
        currentUnitChangeListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // skip if current selected is deselected
                if (e.getStateChange() == ItemEvent.SELECTED && langUnitManager != null) {
                    Unit selectedUnit = (Unit) unitsComboBox.getSelectedItem();

                    // exit if selected unit is null or current unit is selected
                    if (selectedUnit == null || langUnitManager.getCurrentUnit() == selectedUnit) {
                        return;
                    }

                    langUnitManager.setCurrentUnit(selectedUnit);
                    UIUtils.repaintRCPMainWindow();
                }
            }
        };
        unitsComboBox.addItemListener(currentUnitChangeListener);

        // initialize projectLanguageUnitListener
        projectLanguageUnitListener = new ProjectLanguageUnitListener() {

            @Override
            public void languageUpdated(LanguageChangeEvent evt) {

                // Each case acts only when the event belongs to the active project's manager,
                // found through getActiveProject().getLangUnitManager(), so events from other
                // projects leave the box alone.
                switch (evt.getEvent()) {
                    // Adding and removing a language both change the list, so both refill it.
                    case Added:
                        if (getActiveProject().getLangUnitManager() == langUnitManager) {
                            refreshLanguagesComboBox();
                        }
                        break;
                    case Removed:
                        if (getActiveProject().getLangUnitManager() == langUnitManager) {
                            refreshLanguagesComboBox();
                        }
                        break;
                    // Only the selection changes here, so the list is reselected rather than
                    // refilled.
                    case CurrentLanguageChanged:
                        if (getActiveProject().getLangUnitManager() == langUnitManager) {
                            setNewCurrentLanguage();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void currentUnitChanged(UnitChangeEvent evt) {
                // Unlike language events, the owning manager is read from the event itself.
                if (evt.getProjectLanguageUnitManager() == langUnitManager) {
                    setNewCurrentUnit();
                }
            }

            @Override
            public void defaultUnitChanged(UnitChangeEvent evt) {
                // not handled here
            }

            @Override
            public void dependencyChanged(DependencyChangeEvent evt) {
                // not handled here
            }
        };

        // activeProjectChanged refreshes the boxes only once this flag is set, so earlier calls
        // leave them alone.
        isFinishedInitialized = true;

        // Fills both boxes from whatever manager is already set, or disables them when there is
        // none.
        refreshLanguagesComboBox();
        refreshUnitsComboBox();
    }

    /**
     * Selects the current language of the lang unit manager in the
     * language combo box.
     */
    void setNewCurrentLanguage() {
        // Runs with the item listener attached; the identity check in that listener prevents a
        // write back.
        languagesComboBox.setSelectedItem(langUnitManager.getCurrentLanguage());
    }

    /**
     * Selects the current unit of the lang unit manager in the
     * unit combo box.
     */
    void setNewCurrentUnit() {
        unitsComboBox.setSelectedItem(langUnitManager.getCurrentUnit());
    }

    /**
     * Refills the comboBox with all supported Languages of the selected
     * <code>ProjectLanguageUnitManager</code> and selects the
     * current language.
     */
    synchronized void refreshLanguagesComboBox() {
        // Detached first so that removeAllItems and the later setSelectedItem fire no listener
        // calls that would set the manager's language.
        languagesComboBox.removeItemListener(currentLanguageChangeListener);
        languagesComboBox.removeAllItems();

        // Disable Combobox if langUnitManager is null
        if (langUnitManager == null) {
            languagesComboBox.setEnabled(false);
            // Returns with the listener still detached and the box disabled; the next refresh that
            // has a manager re-attaches it.
            return;
        } else {
            Language[] supportedLanguages = langUnitManager.getAllSupportedLanguages();
            for (Language language : supportedLanguages) {
                languagesComboBox.addItem(language);
            }
        }
        languagesComboBox.setSelectedItem(langUnitManager.getCurrentLanguage());
        // Re-attached only after the current language is selected, so that selection is not
        // treated as a user choice.
        languagesComboBox.addItemListener(currentLanguageChangeListener);
        languagesComboBox.setEnabled(true);
    }

    /**
     * Refills the comboBox with all supported Units of the selected
     * <code>ProjectLanguageUnitManager</code> and selects the
     * current unit.
     */
    void refreshUnitsComboBox() {
        // Same detach, fill, select and reattach order as refreshLanguagesComboBox, applied to
        // units.
        unitsComboBox.removeItemListener(currentUnitChangeListener);
        unitsComboBox.removeAllItems();

        // Disable Combobox if langUnitManager is null
        if (langUnitManager == null) {
            unitsComboBox.setEnabled(false);
            return;
        } else {
            Unit[] supportedUnits = langUnitManager.getAllSupportedUnits();
            for (Unit unit : supportedUnits) {
                unitsComboBox.addItem(unit);
            }
        }
        unitsComboBox.setSelectedItem(langUnitManager.getCurrentUnit());
        unitsComboBox.addItemListener(currentUnitChangeListener);
        unitsComboBox.setEnabled(true);
    }

    @Override
    protected void checkEnable() {
        // The action is enabled only while a project is active.
        setEnabled(getActiveProject() != null);
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);

        if (newProject != null) {
            // The manager is taken from the project's lookup.
            langUnitManager = getActiveProject().getLookup().lookup(ProjectLanguageUnitManager.class);

            if (langUnitManager != null) {
                langUnitManager.addProjektLanguageUnitChangeListener(projectLanguageUnitListener);
            } else {
                langUnitManager = null;
            }
        } else {
            langUnitManager = null;
        }

        // Refills both boxes for the new manager, or empties and disables them when it is null.
        if (isFinishedInitialized) {
            refreshLanguagesComboBox();
            refreshUnitsComboBox();
        }
    }

    @Override
    public String getName() {
        // The display name is read from the module's resource bundle under the given key.
        return NbBundle.getMessage(ChangeCurrentLanguageAndUnitAction.class, "CTL_ChangeCurrentLanguageActionNew");
    }

    @Override
    public Component getToolbarPresenter() {
        // The toolbar shows this panel instead of a button, and every call returns the same
        // instance.
        return currentLanguageUnitPanel;
    }
}
