/*
 * Edits the names of the 16 bits of every visibility word in a configuration, one word at a time.
 * setDmVisibilityConfiguration builds one table model per word, each holding copies of that word's
 * bits keyed by bit index, and fills the combo box with the words. Choosing a word in the combo
 * box swaps that word's model into the table, so edits to several words are kept side by side
 * until the dialog closes. Cell edits rename, add or remove bits only in the model's map. OK
 * copies every map back into its word, while Cancel, Escape or closing the window just dispose the
 * dialog, so setDmVisibilityConfiguration must run before the dialog is shown.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityBit;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityConfiguration;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityWord;

/**
 * Dialog to modify the visibility bit names for a selected visibility group
 */
public class VisibilityBitNamesDlg extends JDialog {

    /**
     * Set by setDmVisibilityConfiguration and read by okButtonClicked, which writes the edited
     * bits back into the words of this same configuration.
     */
    private DmVisibilityConfiguration dmVisibilityConfiguration;

    // Maps visibility word index , vs TableModels of the VisibilityBitTable.
    private final LinkedHashMap<Integer, VisibilityBitTableModel> wordTableModels;

    // To edit names of 16 visibility bits, per visibility group.
    private final VisibilityBitTable visibilityBitTable;

    // Listener for selection of visibility combo-box.
    private ActionListener visibilityComboBoxListener;

    /** Creates new form VisibilityBitNamesDlg */
    public VisibilityBitNamesDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must run before scrollPane is used below, because initComponents is what creates
        // scrollPane and the other form fields.
        initComponents();

        // Created with no model of its own; visibilityWordSelected later swaps in the model of the
        // chosen word.
        visibilityBitTable = new VisibilityBitTable();
        scrollPane.setViewportView(visibilityBitTable);
        wordTableModels = new LinkedHashMap<>();

        /**
         * To support cancel on escape
         */
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonClicked();
            }
        };
        // The final false binds the key press rather than its release.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane lets Escape cancel from whichever
        // component inside the dialog has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    public void setDmVisibilityConfiguration(DmVisibilityConfiguration dmVisibilityConfiguration, DmVisibilityWord selVisWord) {
        this.dmVisibilityConfiguration = dmVisibilityConfiguration;
        visibilityWordComboBox.removeActionListener(visibilityComboBoxListener);
        // wordTableModels is not cleared here; put below replaces any model already stored under
        // the same word number with a fresh one built from the word's current bits.
        visibilityWordComboBox.removeAllItems();
        for (DmVisibilityWord dmVisibilityWord : dmVisibilityConfiguration.getAllDmVisibilityWords()) {
            VisibilityBitTableModel model = new VisibilityBitTableModel(dmVisibilityWord);
            // The model must be stored before addItem, because adding the first item to an empty
            // combo box selects it and fires the selection listener, which looks the model up by
            // word number.
            wordTableModels.put(dmVisibilityWord.getWordNo(), model);
            visibilityWordComboBox.addItem(dmVisibilityWord);
        }
        visibilityWordComboBox.addActionListener(visibilityComboBoxListener);
        // A null word keeps the first added word selected; otherwise selecting it fires the
        // listener, which shows that word's bits.
        if (selVisWord != null) {
            visibilityWordComboBox.setSelectedItem(selVisWord);
        }
    }

    private void visibilityWordSelected() {
// Get selected Visibility group
        DmVisibilityWord selectedWord = (DmVisibilityWord) visibilityWordComboBox.getSelectedItem();
        // The selection can be null while the combo box is being emptied, and in that case the
        // table keeps its current model.
        if (selectedWord != null) {
            VisibilityBitTableModel model = wordTableModels.get(selectedWord.getWordNo());
            // Each word has its own model, so edits made before switching stay in the previous
            // model and are still written back on OK.
            visibilityBitTable.setModel(model); // swap the model
        }
    }

    private void okButtonClicked() {
        // Commits the value still being typed through setValueAt; if the editor refuses to stop,
        // the dialog stays open and nothing is written.
        if (visibilityBitTable.isEditing() && !visibilityBitTable.getCellEditor().stopCellEditing()) {
            return;
        }
        DmVisibilityWord[] oldWords = dmVisibilityConfiguration.getAllDmVisibilityWords(); // Words in configuration.
        for (DmVisibilityWord oldWord : oldWords) {
            // Models are keyed by word number, so this finds the model built for this word in
            // setDmVisibilityConfiguration.
            VisibilityBitTableModel model = wordTableModels.get(oldWord.getWordNo()); // Cloned edited model for word
            LinkedHashMap<Integer, DmVisibilityBit> modifiedBits = model.getVisibilityBits(); // Cloned edited visibility bits
            // The word receives the model's live map, the same object that getVisibilityBits
            // returns.
            oldWord.setAllVisibilityBits(modifiedBits); //Assign the modified bits into the word.
        }
        dispose();
    }

    private void cancelButtonClicked() {
        // Nothing is written back; the edited bits were separate objects made by the model
        // constructor and are dropped with the models.
        dispose();
    }

    /**
     * Both overrides only delegate to JTable, so editing and rendering use the JTable defaults for
     * each column's class.
     */
    private class VisibilityBitTable extends JTable {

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

    private class VisibilityBitTableModel extends AbstractTableModel {
        /**
         * The table always shows this many rows, 0 to 15, whether or not a bit is defined for a
         * row.
         */
        private static final int MAX_VISIBILITY_BIT_COUNT = 16 ;

        private static final int BIT_INDEX_COLUMN = 0; // read-only
        private static final int BIT_NAME_COLUMN = 1;
        /**
         * Owner passed to each new bit created in setValueAt.
         */
        private final DmVisibilityWord word;
        private final LinkedHashMap<Integer, DmVisibilityBit> bits; // Local copy of the word's bits, edited in this dialog.
        /**
         * Its length, 2, is the column count, and its entries are the header texts.
         */
        private final String[] columnNames = {"Bit", "Visibility Bit Name"};

        VisibilityBitTableModel(DmVisibilityWord word) {
            this.word = word;
// clone the bits of the word to this local model.
            bits = new LinkedHashMap<>();
            // Each bit is copied and stored under its bit index, so a row number is used directly
            // as the key for lookup.
            DmVisibilityBit[] oldBits = word.getAllVisibilityBits();
            DmVisibilityBit clonedBit;
            for (DmVisibilityBit oldBit : oldBits) {
                clonedBit = new DmVisibilityBit(oldBit);
                bits.put(clonedBit.getBitIndex(), clonedBit);
            }
        }

        /**
         * Return the number of rows.
         */
        public int getRowCount() {
            // Fixed at 16, so rows whose bit is undefined show an empty name cell.
            return MAX_VISIBILITY_BIT_COUNT;
        }

        /**
         * Return the number of columns. This always return 2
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
            // Only the name column accepts edits; the bit number column and any other index are
            // read-only.
            if (columnIndex == BIT_INDEX_COLUMN) {
                return false;
            } else if (columnIndex == BIT_NAME_COLUMN) {
                return true;
            } else {
                return false;
            }
        }

        /** 
         * Get value for row and column index
         * @param rowIndex row index
         * @param columnIndex column index
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            switch (columnIndex) {
                case BIT_INDEX_COLUMN:

                    // Only the ends are labelled: row 0 shows "0(LSB)", row 15 shows "15(MSB)",
                    // and row 7 shows plain "7".
                    if (rowIndex == 0) {
                        value = Integer.toString(rowIndex) + "(LSB)";
                    } else if (rowIndex == 15) {
                        value = Integer.toString(rowIndex) + "(MSB)";
                    } else {
                        value = Integer.toString(rowIndex);
                    }
                    break;
                case BIT_NAME_COLUMN:
                    // The row number is the bit index, so a missing entry means no bit is defined
                    // there and the cell shows null.
                    DmVisibilityBit bit = bits.get(rowIndex);
                    if (bit != null) {
                        value = bit.getBitName();
                    }
            }
            return value;
        }

        /** 
         * Set value for a given row and column in bits local map. 
         * @param rowIndex row index
         * @param columnIndex column index
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            DmVisibilityBit bit = bits.get(rowIndex);
            if (bit != null) {
                // An unchanged name returns early, which also keeps the duplicate check below from
                // matching the bit against itself: re-committing "Door" on a bit already named
                // "Door" is not treated as a duplicate.
                if (bit.getBitName().equals(value)) // Values are same, don't process
                {
                    return;
                }
            }

            if (columnIndex == BIT_NAME_COLUMN) {
                // With no column class declared, the default text editor hands back a String.
                String suggestedBitName = (String) value;
                // A rejected name is not stored; the message is shown and the same cell is
                // selected again so the user can retype it.
                if (isBitNameDuplicate(suggestedBitName)) {
                    JOptionPane.showMessageDialog(VisibilityBitNamesDlg.this, "A Visibility bit with this name already exists.\n Please provide a unique name.", "Error", JOptionPane.ERROR_MESSAGE);
                    // With this set, the next keystroke starts editing and moves focus into the
                    // editor.
                    visibilityBitTable.setSurrendersFocusOnKeystroke(true);
                    visibilityBitTable.changeSelection(rowIndex, columnIndex, false, false);
                    visibilityBitTable.requestFocus();
                } else {
                    if (bit != null)
                    {
                        // An empty name on an existing bit means removal, and only after
                        // confirmation; answering No leaves the bit and its old name unchanged.
                        if (suggestedBitName.isEmpty()) // if name is empty and the bit exists, remove the bit
                        {
// Remove the bit
                            int option = JOptionPane.showConfirmDialog(VisibilityBitNamesDlg.this, "Are you sure you want to remove this visibility bit and all its references from DDOs", "", JOptionPane.YES_NO_OPTION);
                            if (option == JOptionPane.YES_OPTION) {
                                // Removal affects only the local map, and the change reaches the
                                // word when OK is pressed.
                                bits.remove(rowIndex);
                            }
                        } else {
                            bit.setBitName(suggestedBitName);
                        }
                    } else if (!suggestedBitName.isEmpty()) {
                        bit = new DmVisibilityBit(word, suggestedBitName, rowIndex);
                        bits.put(bit.getBitIndex(), bit);
                    }
                }
            }
        }

        /**
         * Returns the map itself, not a copy, and okButtonClicked hands it to the word.
         */
        public LinkedHashMap<Integer, DmVisibilityBit> getVisibilityBits() {
            return bits;
        }

        /**
         * Case-sensitive linear scan of the defined bits in this word only: "door" is not a
         * duplicate of "Door", and names in other words are not checked.
         */
        private boolean isBitNameDuplicate(String bitName) {
            boolean duplicate = false;
            DmVisibilityBit[] arrBits = bits.values().toArray(new DmVisibilityBit[0]);
            for (DmVisibilityBit dmVisibilityBit : arrBits) {
                if (dmVisibilityBit.getBitName().equals(bitName)) {
                    duplicate = true;
                    break;
                }
            }
            return duplicate;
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

        selectVisibilityGroupLabel = new javax.swing.JLabel();
        visibilityWordComboBox = new javax.swing.JComboBox<>();
        scrollPane = new javax.swing.JScrollPane();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        assignNamesLabel = new javax.swing.JLabel();

        // Closing through the window frame disposes the dialog, the same as Cancel, so no edits
        // are written back.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title and the label and button texts are loaded from the NetBeans resource bundle
        // for this class.
        setTitle(org.openide.util.NbBundle.getMessage(VisibilityBitNamesDlg.class, "VisibilityBitNamesDlg.title")); // NOI18N

        selectVisibilityGroupLabel.setText(org.openide.util.NbBundle.getMessage(VisibilityBitNamesDlg.class, "VisibilityBitNamesDlg.VisibilityBitNamesDlg_ selectVisibilityGroupLabel.text")); // NOI18N
        selectVisibilityGroupLabel.setName("VisibilityBitNamesDlg_ selectVisibilityGroupLabel"); // NOI18N

        visibilityWordComboBox.setName("VisibilityBitNamesDlg_visibilityWordComboBox"); // NOI18N
        // The selection listener that swaps table models; it is added once here and stays attached
        // across calls to setDmVisibilityConfiguration.
        visibilityWordComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visibilityWordSelected();
            }
        });

        scrollPane.setName("VisibilityBitNamesDlg_ scrollPane"); // NOI18N

        okButton.setText(org.openide.util.NbBundle.getMessage(VisibilityBitNamesDlg.class, "VisibilityBitNamesDlg.VisibilityBitNamesDlg_okButton.text")); // NOI18N
        okButton.setName("VisibilityBitNamesDlg_okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonClicked();
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(VisibilityBitNamesDlg.class, "VisibilityBitNamesDlg.VisibilityBitNamesDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("VisibilityBitNamesDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonClicked();
            }
        });

        assignNamesLabel.setText(org.openide.util.NbBundle.getMessage(VisibilityBitNamesDlg.class, "VisibilityBitNamesDlg.VisibilityBitNamesDlg_assignNamesLabel.text")); // NOI18N
        assignNamesLabel.setName("VisibilityBitNamesDlg_assignNamesLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(selectVisibilityGroupLabel)
                                        .addGap(18, 18, 18)
                                        .addComponent(visibilityWordComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(assignNamesLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)))
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(selectVisibilityGroupLabel)
                    .addComponent(visibilityWordComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addComponent(assignNamesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 279, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel assignNamesLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel selectVisibilityGroupLabel;
    /**
     * Holds the word objects themselves, so setSelectedItem and getSelectedItem work with words
     * and each item is shown by its toString.
     */
    private javax.swing.JComboBox<DmVisibilityWord> visibilityWordComboBox;
    // End of variables declaration//GEN-END:variables
}
