package org.dorvavik.core.project.projekt.projektProperties.GUI;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityConfiguration;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityWord;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Visibility configuration dialog to configure visibility words (groups) stored in embedded
 * DmVisibilityconfiguration object.
 * 
 * The index column is not editable here, the index of the word (group) in the previously defined
 * Visibility words is used. 
 */
public class VisibilityConfigDlg extends javax.swing.JPanel {

    private final DmProjekt dmProjekt;
    private final VisibilityWordTable visibilityWordTable;
    private final VisibilityWordTableModel visibilityWordTableModel;
    private final VisibilityBitNamesDlg visibilityBitNamesDlg;
    private final DmVisibilityConfiguration dmVisibilityConfiguration;
    /**
     * Configuration the project held when this panel was built. Edits go to
     * dmVisibilityConfiguration, which is built from it.
     */
    private final DmVisibilityConfiguration oldDmVisibilityConfiguration;

    /**
     * Creates new form VisibilityConfigDlg
     * @param dmProjekt project whose visibility configuration is edited
     */
    public VisibilityConfigDlg(DmProjekt dmProjekt) {
        initComponents();
        this.dmProjekt = dmProjekt;
        oldDmVisibilityConfiguration = this.dmProjekt.getDmProjectProperties().getDmVisibilityConfiguration();

        // For editing in dialog, take a copy of oldconfig
        dmVisibilityConfiguration = new DmVisibilityConfiguration(oldDmVisibilityConfiguration);
        visibilityWordTable = new VisibilityWordTable();
        visibilityWordTableModel = new VisibilityWordTableModel(dmVisibilityConfiguration);
        visibilityWordTable.setModel(visibilityWordTableModel);
        scrollPane.setViewportView(visibilityWordTable);
        // Created once, without a parent and as a modal dialog, and reused on every click of the
        // modify button. setDmVisibilityConfiguration reloads it each time.
        visibilityBitNamesDlg = new VisibilityBitNamesDlg(null, true);
    }

    /**
     * Puts the edited configuration into the project's properties, including bit names changed in
     * VisibilityBitNamesDlg. Without this call the project keeps its own configuration object.
     */
    public void okButtonClicked() {
        dmProjekt.getDmProjectProperties().setDmVisibilityConfiguration(dmVisibilityConfiguration);
    }

    /**
     * Opens the bit-names dialog on the edited configuration, with the word of the selected row
     * preselected. When no word is defined it shows an error message instead, since the dialog
     * needs at least one word to show.
     */
    private void modifyBitNamesButtonClicked() {
        DmVisibilityWord[] words = dmVisibilityConfiguration.getAllDmVisibilityWords();
        if (words.length > 0) {
            // The row number is the word index, because row i of the model shows word i.
            int selectedRow = visibilityWordTable.getSelectedRow();
            // This is null when the selected row has no word; the dialog then shows its first
            // word.
            DmVisibilityWord tobeselVisWord = dmVisibilityConfiguration.getDmVisibilityWord(selectedRow);
            visibilityBitNamesDlg.setDmVisibilityConfiguration(dmVisibilityConfiguration, tobeselVisWord);
            UIUtils.decorateDialog(null, visibilityBitNamesDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            // The dialog is modal, so this call returns only once the dialog is disposed by OK,
            // Cancel, Escape or closing the window.
            visibilityBitNamesDlg.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, "No Visibility Words exists. \nPlease define visibility words before defining bit names.", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Class to represent visibility configuration in a table.
     */
    private class VisibilityWordTable extends JTable {

        /** 
         * To get the editor for model specific editing
         * @param row - row number
         * @param column - column index
         * @return CellEditor
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            return super.getCellEditor(row, column);
        }

        /** 
         * To get the renderar for model specific rendering
         * @param row - row number
         * @param column - column index
         * @return TableCellRenderer
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Shows 64 fixed rows, one per possible word index. Row i displays word i, and rows without a
     * word have empty name cells. Only the assigned name is editable.
     */
    private class VisibilityWordTableModel extends AbstractTableModel {
        private static final int INDEX_COLUMN = 0; // for visibility group index
        private static final int ASSIGNED_NAME_COLUMN = 1; // for visibility group assigned name  
        private static final int VISIBILITY_GROUP_NAME_COLUMN = 2; // visibility group name 
        private final DmVisibilityConfiguration visibilityConfig;
        private final String[] columnNames = {"Index", "Assigned Name", "Visibility Group Name"};

        VisibilityWordTableModel(DmVisibilityConfiguration visibilityConfig) {
            this.visibilityConfig = visibilityConfig;
        }

        /**
         * Return the number of rows.
         */
        public int getRowCount() {
            // Idx 0 - 63 is possible.
            return 64;
        }

        /**
         * Return the number of columns. This always return 3
         */
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Get column name for given column index
         * @param columnIndex - column index
         * @return column name
         */
        @Override
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        /** 
         * Return true for the editable columns 
         * @param rowIndex row index
         * @param columnIndex column index
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case ASSIGNED_NAME_COLUMN:
                    return true;
                default:
            }
            return false;
        }

        /** 
         * Get value for row and column index
         * @param rowIndex row index
         * @param columnIndex column index
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            DmVisibilityWord word;
            visibilityConfig.getAllDmVisibilityWords();
            switch (columnIndex) {
                case INDEX_COLUMN:
                    // The index is the row itself and is shown even when no word uses it.
                    value = Integer.valueOf(rowIndex);
                    break;
                case ASSIGNED_NAME_COLUMN:
                    word = visibilityConfig.getDmVisibilityWord(rowIndex);
                    if (word != null) {
                        value = word.getWordName();
                    }
                    break;
                case VISIBILITY_GROUP_NAME_COLUMN:
                    word = visibilityConfig.getDmVisibilityWord(rowIndex);
                    if (word != null) {
                        value = word.toString();
                    }
            }
            return value;
        }

        /** 
         * Set value for a given row and column in visibilityConfig object.
         * @param rowIndex row index
         * @param columnIndex column index
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == ASSIGNED_NAME_COLUMN) {
                DmVisibilityWord word = visibilityConfig.getDmVisibilityWord(rowIndex);
                if (word != null) {
                    // An empty name on an existing word removes the word once confirmed; No keeps
                    // the old name. An empty name on an empty row is ignored, and any other name
                    // there creates a word whose index is the row.
                    if (value.equals("")) {
                        int option = JOptionPane.showConfirmDialog(VisibilityConfigDlg.this, "Are you sure you want to remove this visibility group and \nthe visibility bits defined for it and all its references in DDOs", "", JOptionPane.YES_NO_OPTION);
                        if (option == JOptionPane.YES_OPTION) {
                            visibilityConfig.removeDmVisibilityWord(rowIndex);
                        }
                    } else {
                        word.setWordName((String) value); // replace name in DmVisibilityWord
                    }
                } else if (!value.equals("")) {
                    word = new DmVisibilityWord(rowIndex, (String) value, dmProjekt);
                    visibilityConfig.addDmVisibilityWord(word);
                }
                // to change visibility group column.
                fireTableCellUpdated(rowIndex, VISIBILITY_GROUP_NAME_COLUMN);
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

        scrollPane = new javax.swing.JScrollPane();
        modifyBitNamesButton = new javax.swing.JButton();

        scrollPane.setName("VisibilityConfigDlg_ scrollPane"); // NOI18N

        modifyBitNamesButton.setText(org.openide.util.NbBundle.getMessage(VisibilityConfigDlg.class, "VisibilityConfigDlg.VisibilityConfigDlg_ modifyBitNamesButton.text")); // NOI18N
        modifyBitNamesButton.setName("VisibilityConfigDlg_ modifyBitNamesButton"); // NOI18N
        modifyBitNamesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modifyBitNamesButtonClicked();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(136, 136, 136)
                        .addComponent(modifyBitNamesButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(modifyBitNamesButton)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton modifyBitNamesButton;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
