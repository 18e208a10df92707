/*
 * Shows a dialog that lists the border lines of a BorderLineProfileType as table rows, each with a
 * numbered label and an editable color, and lets the user add or remove lines. The owning
 * BorderLineProfileEditor creates the dialog, then setValue wraps the given object in a
 * BorderTableModel and installs the table, so button clicks and cell edits change that object
 * through the model. OK hands the model's object back to the editor through its setValue, while
 * Cancel, Escape and the window close button only dispose the dialog. setValue must run before the
 * Add, Delete or OK buttons are used, since the model is created only there.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.types.BorderLineProfileType;

/**
 * Dialog for editing BorderLineProfileType.
 */

public class BorderLineProfileDlg extends JDialog
{
    /**
     * Value being edited, stored by setValue and handed to the editor on OK; the table model holds
     * this same reference, so cell edits and added or removed lines show through it at once.
     */
    private BorderLineProfileType borderLineProfileType;
    /**
     * Created in the constructor after initComponents and placed in the scroll pane only when
     * setValue runs.
     */
    private final JTable table;
    private BorderTableModel borderTableModel;
    /**
     * The color column uses two separate NewColorTypeEditor instances, one to edit and one to
     * draw, both attached to column 1 each time setValue installs a model.
     */
    private final TableCellEditor editor;
    private final TableCellRenderer renderer;
    /**
     * Receives the edited value when OK is pressed.
     */
    private final BorderLineProfileEditor borderLineProfileEditor;

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JLabel innerLabel;
    private JButton okButton;
    private JLabel outerLabel;
    private JScrollPane scrollPane;
    private JSeparator separator;

    public BorderLineProfileDlg(Frame parent, boolean modal, BorderLineProfileEditor borderLineProfileEditor)
    {
        super(parent, modal);

        this.borderLineProfileEditor = borderLineProfileEditor;
        this.setTitle("Border Line Profile");

        // initComponents runs before the table exists, which is why the table is not put into the
        // scroll pane here.
        initComponents();

        // manage closing of this dialog.
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelButtonClicked();
            }
        };

        // Escape is bound in the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it cancels
        // wherever focus is inside the dialog.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);

        editor = new NewColorTypeEditor();
        renderer = new NewColorTypeEditor();

        table = new JTable();
        // Makes the table stop an active cell edit when focus leaves it, for example when OK is
        // clicked, so a color being edited is committed rather than left open.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Columns stay in model order, which setValue relies on when it fetches the color column
        // by view index 1.
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setRowHeight(25);
    }

    /**
     * WINDOW_CLOSING is handled here and not passed up, so the window close button behaves like
     * Cancel; all other window events get the default handling.
     */
    @Override
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            cancelButtonClicked();
        else
            super.processWindowEvent(e);
    }

    /**
     * Generated layout: creates the buttons and labels, takes their texts from the bundle, wires
     * each button to its handler, and places the labels, a vertical separator and the Add and
     * Delete buttons to the right of the table, with OK and Cancel below it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        scrollPane = new JScrollPane();
        okButton = new JButton();
        cancelButton = new JButton();
        separator = new JSeparator();
        addButton = new JButton();
        deleteButton = new JButton();
        outerLabel = new JLabel();
        innerLabel = new JLabel();

        // This default does not decide how the close button works, because processWindowEvent
        // keeps WINDOW_CLOSING from reaching the superclass and disposes through
        // cancelButtonClicked.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        scrollPane.setName("BorderLineProfileDlg_scrollPane"); // NOI18N

        okButton.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_okButton.text")); // NOI18N
        okButton.setName("BorderLineProfileDlg_okButton"); // NOI18N
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("BorderLineProfileDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        separator.setOrientation(javax.swing.SwingConstants.VERTICAL);

        addButton.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_addButton.text")); // NOI18N
        addButton.setName("BorderLineProfileDlg_addButton"); // NOI18N
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                addButtonActionPerformed(evt);
            }
        });

        deleteButton.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_deleteButton.text")); // NOI18N
        deleteButton.setName("BorderLineProfileDlg_deleteButton"); // NOI18N
        deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                deleteButtonActionPerformed(evt);
            }
        });

        outerLabel.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_outerLabel.text")); // NOI18N
        outerLabel.setName("BorderLineProfileDlg_outerLabel"); // NOI18N

        innerLabel.setText(NbBundle.getMessage(BorderLineProfileDlg.class, "BorderLineProfileDlg.BorderLineProfileDlg_innerLabel.text")); // NOI18N
        innerLabel.setName("BorderLineProfileDlg_innerLabel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(43, 43, 43)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26)
                        .addComponent(cancelButton))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(outerLabel)
                    .addComponent(innerLabel))
                .addGap(12, 12, 12)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(deleteButton, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE)
                    .addComponent(addButton, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(separator, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(outerLabel)
                        .addGap(58, 58, 58)
                        .addComponent(addButton)
                        .addGap(48, 48, 48)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(innerLabel))
                    .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes given in the layout groups above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void addButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {
        // Adding is refused once getBorderWidth reaches 15; the click then does nothing and no
        // message is shown.
        if (borderLineProfileType.getBorderWidth() < 15)
        {
            borderTableModel.addRow();

            // The new line is the last row, so it is selected; for example, with 3 rows after
            // adding, row index 2 is selected.
            int rowCount = borderTableModel.getRowCount();
            table.setRowSelectionInterval(rowCount - 1, rowCount - 1);
        }
    }//GEN-LAST:event_addButtonActionPerformed

    private void deleteButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_deleteButtonActionPerformed
    {
        int selectedRow = table.getSelectedRow();

        // -1 means no row is selected, and Delete then does nothing.
        if (selectedRow != -1)
        {
            borderTableModel.removeRow(selectedRow);

            // Selection moves to the row above the deleted one, or stays at index 0 when the first
            // row was removed: deleting index 3 selects 2, and deleting index 0 selects whatever
            // row is now at 0.
            selectedRow = (selectedRow == 0) ? selectedRow : selectedRow - 1;

            // If the deleted row was the only one, nothing is left to select, and
            // setRowSelectionInterval would throw for an index outside an empty table.
            if (borderTableModel.getRowCount() > 0)
                table.setRowSelectionInterval(selectedRow, selectedRow);
        }
    }//GEN-LAST:event_deleteButtonActionPerformed

    /**
     * Closes without calling the editor's setValue, so the editor keeps its current value and
     * fires no property change.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {
        // The model holds the same object that setValue stored, so this keeps the field pointing
        // at the edited value.
        borderLineProfileType = borderTableModel.borderLineProfileType;
        // The editor replaces its value with this object and fires a property change.
        borderLineProfileEditor.setValue(borderLineProfileType);

        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Installs a new table model for the given value; it may be called again to edit another
     * value, since each call rebuilds the model and the color column settings.
     */
    public void setValue(BorderLineProfileType borderLineProfileType)
    {
        this.borderLineProfileType = borderLineProfileType;
        borderTableModel = new BorderTableModel(this.borderLineProfileType);

        table.setModel(borderTableModel);

        // The color column's editor and renderer are set after setModel because the table rebuilds
        // its columns from a new model and drops any earlier per-column settings.
        TableColumn tableColumn = table.getColumnModel().getColumn(1);

        tableColumn.setCellEditor(editor);
        tableColumn.setCellRenderer(renderer);

        // The table becomes visible in the scroll pane only from here, once it has a model.
        scrollPane.setViewportView(table);
    }


    /**
     * Returns the object last given to setValue, which reflects any table edits already made,
     * whether or not OK was pressed.
     */
    public BorderLineProfileType getValue()
    {
        return (borderLineProfileType);
    }


    /**
     * Shared close path for Escape and the window close button.
     */
    private void cancelButtonClicked()
    {
        dispose();  // close the dialog.
    }

    /**
     * Presents the profile as rows: the row count comes from getBorderWidth, while colors are
     * read, written and counted through getBorderColorMap, so the table stays consistent only
     * while the two agree.
     */
    private class BorderTableModel extends AbstractTableModel
    {
        private final int COLUMNCOUNT = 2;
        /**
         * Header texts for the label column and the color column, indexed directly by
         * getColumnName for indexes 0 and 1.
         */
        private final String columnName[] =
        {
            NbBundle.getMessage(BorderLineProfileDlg.class, "BOREDER_LINE_COLOR"),
            NbBundle.getMessage(BorderLineProfileDlg.class, "COLOR")
        };

        private BorderLineProfileType borderLineProfileType;

        BorderTableModel(BorderLineProfileType borderLineProfileType)
        {
            this.borderLineProfileType = borderLineProfileType;
        }


        @Override
        public int getColumnCount()
        {
            return (COLUMNCOUNT);
        }


        @Override
        public String getColumnName(int columnIndex)
        {
            return (columnName[columnIndex]);
        }


        @Override
        public int getRowCount()
        {
            return (borderLineProfileType.getBorderWidth());
        }


        @Override
        public Object getValueAt(int row, int col)
        {
            // Column 0 shows a 1-based label, so row 0 reads "Border 1".
            if (col == 0)
                return ("Border " + (row + 1));

            // Any other column returns the color stored at the row index.
            return (borderLineProfileType.getBorderColorMap().get(row));

        }


        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Only colors are editable, so the table calls setValueAt only for column 1, and
            // setValueAt does not check the column.
            return (column == 1);
        }


        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // The value is cast to Color, so the column's cell editor must return Color objects.
            borderLineProfileType.getBorderColorMap().set(row, (Color) value);
            fireTableCellUpdated(row, column);
        }


        public void addRow()
        {
            borderLineProfileType.addNewLine();

            int size = borderLineProfileType.getBorderColorMap().size();

            // The inserted row is reported at the last index of the color map, for example row 3
            // when its size is 4, which matches the row the Add handler selects.
            fireTableRowsInserted(size - 1, size - 1);
        }


        public void removeRow(int row)
        {
            borderLineProfileType.removeLine(row);

            // Fired after the line is removed, so the table reads the new row count from the
            // updated profile before the Delete handler sets the selection again.
            fireTableRowsDeleted(row, row);
        }
    }
}
