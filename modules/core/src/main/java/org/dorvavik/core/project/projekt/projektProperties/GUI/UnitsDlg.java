/*
 * Builds a panel for choosing a project's unit settings: a two-column table maps each unit group
 * name to a unit system ID, and two combo boxes pick the default and the current unit. The
 * constructor lays out the generated form, then, when the project returns a unit manager, copies
 * that manager's supported units, default unit, current unit and group map into fields and calls
 * init(). init() installs the live table model and fills both combo boxes. After that, table edits
 * write IDs back into the stored map entries, combo choices update the default and current unit
 * fields, and callers read the results through the getters.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.Unit;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Description: The UnitsDlg class so project language units can be set.
 *
 */
public class UnitsDlg extends javax.swing.JPanel {

    /**
     * Column indexes of the table model; both are constant expressions, which is what lets
     * UnitGroupTableModel use them as switch case labels.
     */
    private final int UNIT_GROUP_COLUMN = 0;
    private final int UNIT_SYSTEM_COLUMN = 1;
    /**
     * Rows of the table, kept as a list so that a row index maps straight to an entry, which a
     * LinkedHashMap cannot look up by position. The entries are the ones taken from the map passed
     * to setUnitGroupToUnitSystemMap, so row order follows that map's iteration order.
     */
    private final ArrayList<Map.Entry<String, Integer>> unitGroupToUnitSystemMap;
    private Unit defaultUnit;
    private Unit currentUnit;
    private Unit[] supportedUnits;
    /**
     * Stored once so that init() can detach and reattach the very same listener objects; a fresh
     * anonymous listener on each call could never be removed.
     */
    private final ActionListener defaultUnitComboBoxListener;
    private final ActionListener currentUnitComboBoxListener;
    /**
     * Source of the initial settings; when it is null the constructor skips loading and init(),
     * leaving the generated placeholder table and empty combo boxes.
     */
    private final ProjectLanguageUnitManager unitMgr;

    /** Creates new form UnitsDlg */
    public UnitsDlg(DmProjekt project) {
        // Must run first: it creates unitGroupTable and the combo boxes that the following lines
        // and init() use.
        initComponents();
        // Set the appearance of the table
        this.unitGroupTable.setRowHeight(25);

        this.defaultUnitComboBoxListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                defaultUnitComboClicked();
            }
        };

        this.currentUnitComboBoxListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                currentUnitComboClicked();
            }
        };

        // Get the unit and unit group data
        this.unitGroupToUnitSystemMap = new ArrayList<>();
        this.unitMgr = project.getLangUnitManager();

        // Set default values
        if (this.unitMgr != null) {
            // The order among these four setters does not matter, but all of them must finish
            // before init(), which reads supportedUnits, both units and the row list.
            setSupportedUnits(unitMgr.getAllSupportedUnits());
            setDefaultUnit(unitMgr.getDefaultUnit());
            setCurrentUnit(unitMgr.getCurrentUnit());
            setUnitGroupToUnitSystemMap(unitMgr.getUnitGroupToUnitSystemMap());

            // Initialize the properties panel
            init();
        }
    }

    //~ Methods ----------------------------------------------------------------
    //--------------------------------------------------------------------------
    //  Methods to initialize units into the combobox
    //--------------------------------------------------------------------------
    /** Set the list of units that will be displayed in combobox
     *
     * @param  units list of units to be used
     */
    public void setSupportedUnits(Unit[] units) {
        // Stores the array reference as given; init() loops over its length, so a null array makes
        // init() throw a NullPointerException.
        this.supportedUnits = units;
    }

    /** Get the list of units that are displayed in combobox
     *
     * @return list of units
     */
    public Unit[] getSupportedUnits() {
        return this.supportedUnits;
    }

    /** Get the default unit
     *
     * @return default unit
     */
    public Unit getDefaultUnit() {
        return this.defaultUnit;
    }

    /** Set the default unit
     *
     * @param  defaultUnit default unit
     */
    public void setDefaultUnit(Unit defaultUnit) {
        // Only the field changes; the default combo box shows the new unit after the next init()
        // call.
        this.defaultUnit = defaultUnit;
    }

    /** Get the current unit
     *
     * @return current unit
     */
    public Unit getCurrentUnit() {
        return this.currentUnit;
    }

    /** Set the current unit
     *
     * @param  currentUnit current unit
     */
    public void setCurrentUnit(Unit currentUnit) {
        // As with the default unit, the current combo box is not updated until init() runs again.
        this.currentUnit = currentUnit;
    }

    /**
     * Returns a new map built from the rows in table order, holding any unit system IDs edited in
     * the table; changing the returned map does not change the rows.
     */
    public LinkedHashMap<String, Integer> getUnitGroupToUnitSystemMap() {
        LinkedHashMap<String, Integer> unitGroupMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : this.unitGroupToUnitSystemMap) {
            unitGroupMap.put(e.getKey(), e.getValue());
        }

        return unitGroupMap;
    }

    public void setUnitGroupToUnitSystemMap(LinkedHashMap<String, Integer> unitGroupToUnitSystemMap) {
        // Clears first, so a second call replaces the rows rather than appending to them. The loop
        // adds the argument's own entries, not copies, so a table edit through setValue also
        // changes that map; a null argument throws after the rows are already cleared.
        this.unitGroupToUnitSystemMap.clear();

        for (Map.Entry<String, Integer> currentEntry : unitGroupToUnitSystemMap.entrySet()) {
            this.unitGroupToUnitSystemMap.add(currentEntry);
        }
    }

    /**
     * Initialize all the controls on the dialog
     */
    public void init() {
        // Set the data for the project unit's table
        UnitGroupTableModel tableModel = new UnitGroupTableModel();
        // Replaces the generated placeholder model; from here on the row count follows the live
        // row list.
        this.unitGroupTable.setModel(tableModel);

        // Set up the unit systems combobox in the combo box cell editor
        ComboBoxEditor comboEditor = new ComboBoxEditor();
        ComboBoxEditor comboRenderer = new ComboBoxEditor();
        // One option per supported unit, pairing its name with its ID; the same list feeds both
        // the editor and the renderer, so the displayed and the edited choices match.
        ArrayList<DmInputOption> options = new ArrayList<>();

        for (int i = 0; i < this.supportedUnits.length; i++) {
            options.add(new DmInputOption(this.supportedUnits[i].getName(), this.supportedUnits[i].getID()));
        }

        comboEditor.setInputOptions(options);
        comboRenderer.setInputOptions(options);

        // Set the editor for the combobox
        TableColumn unitSystemColumn = this.unitGroupTable.getColumnModel().getColumn(this.UNIT_SYSTEM_COLUMN);
        // Only the unit system column gets the combo editor and renderer; the unit group column
        // keeps the table's default renderer and is read-only per the model.
        unitSystemColumn.setCellEditor(comboEditor);
        unitSystemColumn.setCellRenderer(comboRenderer);

        // Set up the default unit and current unit combo box
        this.defaultUnitComboBox.removeActionListener(this.defaultUnitComboBoxListener);
        this.currentUnitComboBox.removeActionListener(this.currentUnitComboBoxListener);

        this.defaultUnitComboBox.removeAllItems();
        this.currentUnitComboBox.removeAllItems();

        for (Unit language : supportedUnits) {
            this.defaultUnitComboBox.addItem(language);
            this.currentUnitComboBox.addItem(language);
        }

        this.defaultUnitComboBox.setSelectedItem(this.defaultUnit);
        this.currentUnitComboBox.setSelectedItem(this.currentUnit);

        this.defaultUnitComboBox.addActionListener(this.defaultUnitComboBoxListener);
        this.currentUnitComboBox.addActionListener(this.currentUnitComboBoxListener);
    }

    /**
     * Copies the default combo box selection into defaultUnit; a null selection, as when the box
     * is empty, leaves the previous unit in place.
     */
    private void defaultUnitComboClicked() {
        Unit selectedUnit = (Unit) this.defaultUnitComboBox.getSelectedItem();

        if (selectedUnit != null) {
            this.defaultUnit = selectedUnit;
        }
    }

    /**
     * Same rule as for the default unit: a null selection keeps the previous current unit.
     */
    private void currentUnitComboClicked() {
        Unit selectedUnit = (Unit) this.currentUnitComboBox.getSelectedItem();

        if (selectedUnit != null) {
            this.currentUnit = selectedUnit;
        }
    }

    /**
     * Table model that reads and writes the outer dialog's row list directly, with no copy, so the
     * table shows the rows as they stand whenever Swing asks for them.
     */
    private class UnitGroupTableModel extends AbstractTableModel {

        /**
         * Header texts come from the resource bundle; the headers set in initComponents are
         * discarded together with the placeholder model.
         */
        private final String[] columnNames = {NbBundle.getMessage(this.getClass(), "UnitsDlg.unitGroupTable.unitGroupColumnName.text"),
            NbBundle.getMessage(this.getClass(), "UnitsDlg.unitGroupTable.unitSystemColumnName.text")};

        UnitGroupTableModel() {
            super();
        }

        @Override
        public int getRowCount() {
            return UnitsDlg.this.unitGroupToUnitSystemMap.size();
        }

        @Override
        public int getColumnCount() {
            return this.columnNames.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return this.columnNames[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the unit system column (index 1) accepts edits; any index other than 0 or 1 is
            // treated as read-only.
            switch (columnIndex) {
                case UNIT_GROUP_COLUMN:
                    return false;
                case UNIT_SYSTEM_COLUMN:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The row index selects the entry; column 0 gives the group name and column 1 the unit
            // system ID. For rows [("Length", 2), ("Mass", 5)], getValueAt(1, 1) returns 5 and
            // getValueAt(1, 0) returns "Mass".
            switch (columnIndex) {
                case UNIT_GROUP_COLUMN:
                    return UnitsDlg.this.unitGroupToUnitSystemMap.get(rowIndex).getKey();
                case UNIT_SYSTEM_COLUMN:
                    return UnitsDlg.this.unitGroupToUnitSystemMap.get(rowIndex).getValue();
                default:
                    return null;
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            Integer unitID;

            // Edits to column 1 are stored only when the value is an Integer; any other value
            // type, and any write to column 0 or another index, is ignored without notice.
            switch (columnIndex) {
                case UNIT_GROUP_COLUMN:

                    break;
                case UNIT_SYSTEM_COLUMN:
                    if (value instanceof Integer) {
                        unitID = (Integer) value;
                        // Writes through the shared entry, so the new ID shows up both in
                        // getUnitGroupToUnitSystemMap and in the map that was given to
                        // setUnitGroupToUnitSystemMap.
                        UnitsDlg.this.unitGroupToUnitSystemMap.get(rowIndex).setValue(unitID);
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        unitGroupPanel = new javax.swing.JPanel();
        unitGroupScrollPane = new javax.swing.JScrollPane();
        unitGroupTable = new javax.swing.JTable();
        defaultCurrentUnitSystemPanel = new javax.swing.JPanel();
        defaultUnitSystemLabel = new javax.swing.JLabel();
        defaultUnitComboBox = new javax.swing.JComboBox<org.dorvavik.core.datastore.dataManager.propertymanager.Unit>();
        currentUnitSystemLabel = new javax.swing.JLabel();
        currentUnitComboBox = new javax.swing.JComboBox<org.dorvavik.core.datastore.dataManager.propertymanager.Unit>();

        unitGroupPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(UnitsDlg.class, "UnitsDlg.unitGroupPanel.border.title"))); // NOI18N

        // Placeholder model with four empty rows and fixed English headers; init() replaces it, so
        // the table shows it only when the project has no unit manager.
        unitGroupTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Unit Group", "Unit System"
            }
        ));
        unitGroupTable.setName("UnitsDlg_ unitGroupTable"); // NOI18N
        unitGroupScrollPane.setViewportView(unitGroupTable);

        javax.swing.GroupLayout unitGroupPanelLayout = new javax.swing.GroupLayout(unitGroupPanel);
        unitGroupPanel.setLayout(unitGroupPanelLayout);
        // The table's scroll pane prefers 441 pixels of width here and 221 of height in the
        // vertical group below, and may grow without bound in both directions.
        unitGroupPanelLayout.setHorizontalGroup(
            unitGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(unitGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(unitGroupScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                .addContainerGap())
        );
        unitGroupPanelLayout.setVerticalGroup(
            unitGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(unitGroupPanelLayout.createSequentialGroup()
                .addComponent(unitGroupScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addContainerGap())
        );

        defaultCurrentUnitSystemPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(UnitsDlg.class, "UnitsDlg.UnitsDlg_ defaultCurrentUnitSystemPanel.border.title"))); // NOI18N
        defaultCurrentUnitSystemPanel.setName("UnitsDlg_ defaultCurrentUnitSystemPanel"); // NOI18N

        defaultUnitSystemLabel.setText(org.openide.util.NbBundle.getMessage(UnitsDlg.class, "UnitsDlg.UnitsDlg_ defaultUnitSystemLabel.text")); // NOI18N
        defaultUnitSystemLabel.setName("UnitsDlg_ defaultUnitSystemLabel"); // NOI18N

        defaultUnitComboBox.setName("UnitsDlg_defaultUnitComboBox"); // NOI18N

        currentUnitSystemLabel.setText(org.openide.util.NbBundle.getMessage(UnitsDlg.class, "UnitsDlg.UnitsDlg_ currentUnitSystemLabel.text")); // NOI18N
        currentUnitSystemLabel.setName("UnitsDlg_ currentUnitSystemLabel"); // NOI18N

        currentUnitComboBox.setName("UnitsDlg_currentUnitComboBox"); // NOI18N

        javax.swing.GroupLayout defaultCurrentUnitSystemPanelLayout = new javax.swing.GroupLayout(defaultCurrentUnitSystemPanel);
        defaultCurrentUnitSystemPanel.setLayout(defaultCurrentUnitSystemPanelLayout);
        // Both label and combo pairs sit in one row; each combo box has a minimum width of 0,
        // prefers 99 and 104 pixels respectively, and stretches to share spare width.
        defaultCurrentUnitSystemPanelLayout.setHorizontalGroup(
            defaultCurrentUnitSystemPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(defaultCurrentUnitSystemPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(defaultUnitSystemLabel)
                .addGap(18, 18, 18)
                .addComponent(defaultUnitComboBox, 0, 99, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(currentUnitSystemLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(currentUnitComboBox, 0, 104, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Baseline alignment keeps both labels and combo boxes level, and the trailing gap absorbs
        // any extra height.
        defaultCurrentUnitSystemPanelLayout.setVerticalGroup(
            defaultCurrentUnitSystemPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(defaultCurrentUnitSystemPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(defaultCurrentUnitSystemPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(defaultUnitSystemLabel)
                    .addComponent(defaultUnitComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(currentUnitSystemLabel)
                    .addComponent(currentUnitComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Both sub-panels stretch to the full width; vertically they keep their preferred heights,
        // with extra space left at the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(unitGroupPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(defaultCurrentUnitSystemPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(unitGroupPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultCurrentUnitSystemPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<Unit> currentUnitComboBox;
    private javax.swing.JLabel currentUnitSystemLabel;
    private javax.swing.JPanel defaultCurrentUnitSystemPanel;
    /**
     * Holds Unit objects themselves, so the click handlers can cast getSelectedItem straight back
     * to Unit.
     */
    private javax.swing.JComboBox<Unit> defaultUnitComboBox;
    private javax.swing.JLabel defaultUnitSystemLabel;
    private javax.swing.JPanel unitGroupPanel;
    private javax.swing.JScrollPane unitGroupScrollPane;
    /**
     * Created in initComponents; init() swaps its model and sets the unit system column's editor
     * and renderer.
     */
    private javax.swing.JTable unitGroupTable;
    // End of variables declaration//GEN-END:variables
}
