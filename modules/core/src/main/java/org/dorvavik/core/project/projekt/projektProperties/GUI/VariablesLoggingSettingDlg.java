/*
 * Edits a working copy of the project's variable logging properties in three parts: a property
 * sheet for the general settings, a time-based list with its interval, and an event-based list
 * with per-variable event checkboxes. The constructor copies the properties and builds separate
 * copies of the time-based and event-based option objects found under their properties. When a
 * value is not of the expected type, that field stays null and the matching controls are disabled.
 * Each list model mirrors its option object, and add and remove change both together. The event
 * checkboxes edit the LogVariable selected in the event list, and the timer spinner is read only
 * in okButtonClicked. checkLoggedVariables reports variables that no longer exist through the
 * category, once setCategoryInterface has supplied it.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import org.netbeans.spi.project.ui.support.ProjectCustomizer.Category;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVariableLoggingProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.LogVariable;
import org.dorvavik.core.project.types.EventBasedLoggingType;
import org.dorvavik.core.project.types.TimeBasedLoggingType;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Panel of the "Variable Logging" category. The general logging settings are edited in a property
 * sheet; the variables logged time based and event based are edited in two lists. Everything is
 * done on a working copy that okButtonClicked makes the project's variable logging properties.
 */
public class VariablesLoggingSettingDlg extends JPanel {

    private final DmProjekt dmProjekt;
    private final DmVariableLoggingProperties varLoggingProperties;
    private final TimeBasedLoggingType timeBasedLogging;
    private final EventBasedLoggingType eventBasedLogging;
    private final DefaultListModel<LogVariable> timeBasedModel;
    private final DefaultListModel<LogVariable> eventBasedModel;
    /**
     * One checkbox per logging event of the panel template; the box text is the event name passed
     * to hasEvent, addEvent and removeEvent.
     */
    private final ArrayList<JCheckBox> eventBoxes;
    /**
     * Null until setCategoryInterface is called; checkLoggedVariables does nothing before that.
     */
    private Category category;
    /**
     * True while showEventsOfSelectedVariable sets the checkboxes, so eventSelectionChanged
     * ignores those changes.
     */
    private boolean updating;

    public VariablesLoggingSettingDlg(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        // Edits stay in this copy until okButtonClicked hands it to the project.
        this.varLoggingProperties = new DmVariableLoggingProperties(dmProjekt.getDmProjectProperties().getDmVariableLoggingProperties());
        Object timeValue = varLoggingProperties.getPropertyValue(DmVariableLoggingProperties.TIME_BASED_LOGGING_OPTIONS_PROPERTY);
        // A new object built from the stored option, used for all list edits; it is null when the
        // stored value is not a TimeBasedLoggingType.
        this.timeBasedLogging = (timeValue instanceof TimeBasedLoggingType timeBased) ? new TimeBasedLoggingType(timeBased) : null;
        Object eventValue = varLoggingProperties.getPropertyValue(DmVariableLoggingProperties.EVENT_BASED_LOGGING_OPTIONS_PROPERTY);
        this.eventBasedLogging = (eventValue instanceof EventBasedLoggingType eventBased) ? new EventBasedLoggingType(eventBased) : null;
        this.timeBasedModel = new DefaultListModel<>();
        this.eventBasedModel = new DefaultListModel<>();
        this.eventBoxes = new ArrayList<>();
        // Order matters: initComponents reads timeBasedLogging for the spinner's start value, and
        // fillLists needs the models that the lists are bound to.
        initComponents();
        fillLists();
    }

    /**
     * The category of this panel in the customizer; it shows a warning while logged variables no
     * longer exist in the project.
     */
    public void setCategoryInterface(Category category) {
        this.category = category;
        // Runs the check now, because add and remove calls made before the category was set
        // reported nothing.
        checkLoggedVariables();
    }

    /**
     * Makes the edited copy the project's variable logging properties.
     */
    public void okButtonClicked() {
        if (timeBasedLogging != null) {
            // The interval is taken from the spinner only here, then the edited option object is
            // put back into the copy.
            timeBasedLogging.setTimer(((Number) timerSpinner.getValue()).intValue());
            varLoggingProperties.setPropertyValue(DmVariableLoggingProperties.TIME_BASED_LOGGING_OPTIONS_PROPERTY, timeBasedLogging);
        }
        if (eventBasedLogging != null) {
            varLoggingProperties.setPropertyValue(DmVariableLoggingProperties.EVENT_BASED_LOGGING_OPTIONS_PROPERTY, eventBasedLogging);
        }
        // The project's variable logging properties are replaced by the copy; the sheet was built
        // from the copy's property objects.
        dmProjekt.getDmProjectProperties().setDmVariableLoggingProperties(varLoggingProperties);
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder("Variable Logging"));
        setName("VariablesLoggingSettingDlg");
        setLayout(new BorderLayout(8, 8));

        // general settings
        TestablePropertySheetView propertySheet = new TestablePropertySheetView(false);
        propertySheet.setName("VariablesLoggingSettingDlg_propertySheet");
        propertySheet.setDescriptionAreaVisible(false);
        // Leaves out the two option properties, since the lists below edit them.
        final ArrayList<DmPropertyBase> sheetProperties = new ArrayList<>();
        for (DmPropertyBase property : varLoggingProperties.getAllDmProperties()) {
            String name = property.getName();
            if (!name.equals(DmVariableLoggingProperties.TIME_BASED_LOGGING_OPTIONS_PROPERTY)
                    && !name.equals(DmVariableLoggingProperties.EVENT_BASED_LOGGING_OPTIONS_PROPERTY)) {
                sheetProperties.add(property);
            }
        }
        // A leaf node whose sheet is made from the filtered properties; the list is final so the
        // anonymous class can read it.
        AbstractNode settingsNode = new AbstractNode(Children.LEAF) {
            @Override
            protected Sheet createSheet() {
                return DmPropertyBase.createPropertySheet(sheetProperties);
            }
        };
        settingsNode.setDisplayName("Variable Logging");
        propertySheet.setNodes(new Node[]{settingsNode});
        propertySheet.setPreferredSize(new java.awt.Dimension(500, 220));

        JButton previewButton = new JButton("Preview Log File Header...");
        previewButton.setName("VariablesLoggingSettingDlg_btnPreview");
        previewButton.addActionListener(e -> {
            // The preview is given the working copy, not the project's properties.
            LogFilePreviewDlg previewDlg = new LogFilePreviewDlg(UIUtils.getRCPMainWindow(), true, varLoggingProperties);
            previewDlg.setLocationRelativeTo(this);
            previewDlg.setVisible(true);
        });
        JPanel settingsPanel = new JPanel(new BorderLayout());
        settingsPanel.add(propertySheet, BorderLayout.CENTER);
        JPanel previewPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        previewPanel.add(previewButton);
        settingsPanel.add(previewPanel, BorderLayout.SOUTH);

        // time based logging
        JPanel timePanel = new JPanel(new BorderLayout(4, 4));
        timePanel.setBorder(BorderFactory.createTitledBorder("Time Based Logging"));
        // Negative stored intervals are shown as 0, and 0 is shown when there is no time-based
        // option; the step is 100 ms. A stored -1 therefore shows 0, and OK stores 0.
        timerSpinner = new JSpinner(new SpinnerNumberModel(timeBasedLogging != null ? Math.max(0, timeBasedLogging.getTimer()) : 0, 0, Integer.MAX_VALUE, 100));
        timerSpinner.setName("VariablesLoggingSettingDlg_spnTimer");
        JPanel timerRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timerRow.add(new JLabel("Interval [ms]:"));
        timerRow.add(timerSpinner);
        timeBasedList = createVariableList(timeBasedModel, "VariablesLoggingSettingDlg_timeBasedList");
        JButton addTimeButton = new JButton("Add...");
        addTimeButton.setName("VariablesLoggingSettingDlg_btnAddTime");
        addTimeButton.addActionListener(e -> addVariable(true));
        JButton removeTimeButton = new JButton("Remove");
        removeTimeButton.setName("VariablesLoggingSettingDlg_btnRemoveTime");
        removeTimeButton.addActionListener(e -> removeVariable(true));
        JPanel timeButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeButtons.add(addTimeButton);
        timeButtons.add(removeTimeButton);
        timePanel.add(timerRow, BorderLayout.NORTH);
        timePanel.add(new JScrollPane(timeBasedList), BorderLayout.CENTER);
        timePanel.add(timeButtons, BorderLayout.SOUTH);
        // Without a time-based option the spinner and buttons are disabled, so addVariable and
        // removeVariable are reached for the time list only when timeBasedLogging is set; the same
        // holds below for the event list.
        boolean timeEnabled = timeBasedLogging != null;
        timerSpinner.setEnabled(timeEnabled);
        addTimeButton.setEnabled(timeEnabled);
        removeTimeButton.setEnabled(timeEnabled);

        // event based logging
        JPanel eventPanel = new JPanel(new BorderLayout(4, 4));
        eventPanel.setBorder(BorderFactory.createTitledBorder("Event Based Logging"));
        eventBasedList = createVariableList(eventBasedModel, "VariablesLoggingSettingDlg_eventBasedList");
        // Reloads the event checkboxes for each final selection change in the event list.
        eventBasedList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showEventsOfSelectedVariable();
            }
        });
        JPanel eventsPanel = new JPanel(new GridLayout(0, 1));
        eventsPanel.setBorder(BorderFactory.createTitledBorder("Logged on"));
        for (String eventName : dmProjekt.getDmOpusPanelTemplate().getAllDmDataLoggingEvents()) {
            JCheckBox eventBox = new JCheckBox(eventName);
            eventBox.setName("VariablesLoggingSettingDlg_event_" + eventName);
            eventBox.addActionListener(e -> eventSelectionChanged(eventBox));
            eventBoxes.add(eventBox);
            eventsPanel.add(eventBox);
        }
        JButton addEventButton = new JButton("Add...");
        addEventButton.setName("VariablesLoggingSettingDlg_btnAddEvent");
        addEventButton.addActionListener(e -> addVariable(false));
        JButton removeEventButton = new JButton("Remove");
        removeEventButton.setName("VariablesLoggingSettingDlg_btnRemoveEvent");
        removeEventButton.addActionListener(e -> removeVariable(false));
        JPanel eventButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        eventButtons.add(addEventButton);
        eventButtons.add(removeEventButton);
        eventPanel.add(new JScrollPane(eventBasedList), BorderLayout.CENTER);
        eventPanel.add(new JScrollPane(eventsPanel), BorderLayout.EAST);
        eventPanel.add(eventButtons, BorderLayout.SOUTH);
        boolean eventEnabled = eventBasedLogging != null;
        addEventButton.setEnabled(eventEnabled);
        removeEventButton.setEnabled(eventEnabled);

        JPanel listsPanel = new JPanel(new GridLayout(1, 2, 8, 8));
        listsPanel.add(timePanel);
        listsPanel.add(eventPanel);

        add(settingsPanel, BorderLayout.NORTH);
        add(listsPanel, BorderLayout.CENTER);
        // Nothing is selected yet, so this leaves every event checkbox unchecked and disabled.
        showEventsOfSelectedVariable();
    }

    private JList<LogVariable> createVariableList(DefaultListModel<LogVariable> model, String name) {
        JList<LogVariable> list = new JList<>(model);
        list.setName(name);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows getVariableText instead of the LogVariable's own text, and passes it to the
        // default renderer so selection colours stay.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object text = value;
                if (value instanceof LogVariable logVariable) {
                    text = getVariableText(logVariable);
                }
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        return list;
    }

    private VariableHandler getVariableHandler() {
        return dmProjekt.getCommManager().getVariableHandler();
    }

    /**
     * The variable name followed by index and subindex; unknown variables are marked.
     */
    private String getVariableText(LogVariable logVariable) {
        Variable variable = getVariableHandler().getVariable(logVariable.getIndex(), logVariable.getSubIndex());
        // A found variable is shown by its name followed by the LogVariable text; a LogVariable
        // with no matching variable gets the suffix " (unknown variable)".
        return (variable != null) ? variable.getName() + " " + logVariable : logVariable + " (unknown variable)";
    }

    private void fillLists() {
        if (timeBasedLogging != null) {
            for (LogVariable logVariable : timeBasedLogging.getVariableList()) {
                timeBasedModel.addElement(logVariable);
            }
        }
        if (eventBasedLogging != null) {
            for (LogVariable logVariable : eventBasedLogging.getVariableList()) {
                eventBasedModel.addElement(logVariable);
            }
        }
    }

    /**
     * Offers the project variables that the list does not log yet.
     */
    private void addVariable(boolean timeBased) {
        DefaultListModel<LogVariable> model = timeBased ? timeBasedModel : eventBasedModel;
        ArrayList<Variable> candidates = new ArrayList<>();
        for (Variable variable : getVariableHandler().getAllVariables()) {
            boolean logged = false;
            // A variable counts as logged when index and subindex both match an entry of this
            // list; the lists are checked separately, so one variable can be in both.
            for (int i = 0; i < model.size(); i++) {
                LogVariable logVariable = model.get(i);
                if (logVariable.getIndex() == variable.getIndex() && logVariable.getSubIndex() == variable.getSubIndex()) {
                    logged = true;
                    break;
                }
            }
            if (!logged) {
                candidates.add(variable);
            }
        }
        if (candidates.isEmpty()) {
            WorkflowOptionPane.showMessageDialog(this, "All variables of the project are already logged.", "Variable Logging", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JComboBox<Variable> variableCombo = new JComboBox<>(candidates.toArray(new Variable[0]));
        variableCombo.setName("VariablesLoggingSettingDlg_cmbVariable");
        int option = WorkflowOptionPane.showConfirmDialog(this, variableCombo, "Add Variable To Log", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // The item is read after the dialog closes; it is used only on OK.
        Variable variable = (Variable) variableCombo.getSelectedItem();
        if (option == JOptionPane.OK_OPTION && variable != null) {
            LogVariable logVariable = new LogVariable(variable.getIndex(), variable.getSubIndex());
            if (timeBased) {
                // The option object and the model are changed together so the list keeps showing
                // what OK will store; the two option types are added to through different methods.
                timeBasedLogging.addVariableToLog(logVariable);
                timeBasedModel.addElement(logVariable);
                timeBasedList.setSelectedValue(logVariable, true);
            } else {
                eventBasedLogging.add(logVariable);
                eventBasedModel.addElement(logVariable);
                // Selecting the new entry fires the event list's listener, which loads its events
                // into the checkboxes.
                eventBasedList.setSelectedValue(logVariable, true);
            }
            checkLoggedVariables();
        }
    }

    private void removeVariable(boolean timeBased) {
        JList<LogVariable> list = timeBased ? timeBasedList : eventBasedList;
        LogVariable logVariable = list.getSelectedValue();
        // With nothing selected in the list, nothing is removed.
        if (logVariable == null) {
            return;
        }
        if (timeBased) {
            timeBasedLogging.removeVariableToLog(logVariable);
            // The model entry is removed by equality with the selected value.
            timeBasedModel.removeElement(logVariable);
        } else {
            eventBasedLogging.removeVariableToLog(logVariable);
            eventBasedModel.removeElement(logVariable);
        }
        // Rechecked, so removing the last missing variable clears the warning.
        checkLoggedVariables();
    }

    private void showEventsOfSelectedVariable() {
        updating = true;
        LogVariable logVariable = eventBasedList.getSelectedValue();
        for (JCheckBox eventBox : eventBoxes) {
            // Boxes are enabled only while an event-based variable is selected, and each is
            // checked when that variable has the event named by its text.
            eventBox.setEnabled(logVariable != null);
            eventBox.setSelected(logVariable != null && logVariable.hasEvent(eventBox.getText()));
        }
        updating = false;
    }

    private void eventSelectionChanged(JCheckBox eventBox) {
        LogVariable logVariable = eventBasedList.getSelectedValue();
        // Ignores changes made while the boxes are being filled, and changes when no variable is
        // selected.
        if (updating || logVariable == null) {
            return;
        }
        if (eventBox.isSelected()) {
            // The event is added only if it is not already there, so ticking a box twice keeps a
            // single entry.
            if (!logVariable.hasEvent(eventBox.getText())) {
                logVariable.addEvent(eventBox.getText());
            }
        } else {
            logVariable.removeEvent(eventBox.getText());
        }
    }

    /**
     * Warns (without blocking OK) while a logged variable does not exist in the project any more.
     */
    private void checkLoggedVariables() {
        if (category == null) {
            return;
        }
        // Time-based entries are checked before event-based ones, and only the first missing
        // variable is named.
        String warning = null;
        ArrayList<LogVariable> allLogged = new ArrayList<>();
        for (int i = 0; i < timeBasedModel.size(); i++) {
            allLogged.add(timeBasedModel.get(i));
        }
        for (int i = 0; i < eventBasedModel.size(); i++) {
            allLogged.add(eventBasedModel.get(i));
        }
        for (LogVariable logVariable : allLogged) {
            // Existence is judged by index and subindex through the project's variable handler.
            if (getVariableHandler().getVariable(logVariable.getIndex(), logVariable.getSubIndex()) == null) {
                warning = "The logged variable " + logVariable + " does not exist in the project.";
                break;
            }
        }
        // A null message removes any earlier warning from the category.
        category.setErrorMessage(warning);
    }

    /**
     * Created in initComponents, which the constructor calls before fillLists.
     */
    private JList<LogVariable> eventBasedList;
    private JList<LogVariable> timeBasedList;
    private JSpinner timerSpinner;
}
