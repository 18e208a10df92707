/*
 * Edits the CAN ID masks of the active project's CANFreestyle protocol in a three-column table.
 * The table is backed by maskList, which holds clones of the protocol's masks plus new ones, and
 * by valueTexts, the hex text of each row. The value text is kept apart so bad input survives
 * until OK. Each showing rebuilds both lists from the protocol, and without such a protocol the
 * edit buttons and OK are disabled. Add takes an ID from the project's ID handler at once and
 * records the mask in addedMasks, so Cancel, Escape and the close box can give those IDs back. OK
 * validates every row, writes the parsed values into the copies and hands a new list to the
 * protocol.
 */
package org.dorvavik.protocol.canfreestyle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.CommonUtils;

/**
 * Dialog to configure the named CAN ID masks of the active project's CANFreestyle protocol. The
 * masks are edited as copies; OK validates them and hands the whole list to the protocol (one undo
 * step), Cancel drops the copies.
 */
public class CANIDmaskConfigDlg extends WorkflowDialog {

    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/protocol/canfreestyle/Bundle");
    /**
     * The same texts as the CAN ID type combo of RequestMessageDlg; index 0 is type 0 (11 bit).
     */
    private static final String BIT_11 = "11 bits(Standard)";
    private static final String BIT_29 = "29 bits(Extended)";
    /**
     * Largest mask values: 0x7FF is 11 bits all set (2047) and 0x1FFFFFFF is 29 bits all set; OK
     * refuses a value above the limit for the row's type.
     */
    private static final long MAX_11_BIT = 0x7FFL;
    private static final long MAX_29_BIT = 0x1FFFFFFFL;

    /**
     * Taken from the active project on each showing; its ID handler is used when masks are added,
     * deleted or dropped.
     */
    private DmProjekt project;
    /**
     * Null when the project has no CANFreestyle protocol; the buttons that would use it are then
     * disabled.
     */
    private CANFreeStyleProtocol protocol;
    /** Copies of the protocol's masks plus the masks added in this session. */
    private final ArrayList<CANIDMask> maskList = new ArrayList<CANIDMask>();
    /** Masks created in this session; their IDs are given back when the dialog is cancelled. */
    private final ArrayList<CANIDMask> addedMasks = new ArrayList<CANIDMask>();
    /** Hex text of each row's value as typed, checked only on OK. */
    private final ArrayList<String> valueTexts = new ArrayList<String>();
    private final MaskTableModel tableModel = new MaskTableModel();
    private final JTable maskTable = new JTable(tableModel);
    private final JButton addBtn = new JButton();
    private final JButton deleteBtn = new JButton();
    private final JButton okBtn = new JButton();
    private final JButton cancelBtn = new JButton();

    public CANIDmaskConfigDlg(Frame parent, boolean modal) {
        // The Escape binding below runs the cancel path, so closing by key also gives back the IDs
        // of added masks.
        super(parent, modal);
        initComponents();

        AbstractAction escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelBtnActionPerformed();
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The same bundle text serves as the input-map value and the action-map key, so the two
        // maps stay linked.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, BUNDLE.getString("escape"));
        getRootPane().getActionMap().put(BUNDLE.getString("escape"), escapeAction);
    }

    /**
     * The masks are read again each time the dialog is shown, because the property editor keeps
     * one instance of this dialog.
     */
    @Override
    public void setVisible(boolean visible) {
        // The lists are rebuilt before super.setVisible, which for a modal dialog blocks until the
        // dialog closes.
        if (visible) {
            initializeDialog();
        }
        super.setVisible(visible);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // WINDOW_CLOSING never reaches super, so the close box always goes through cancel, which
        // gives back added IDs and disposes; other window events keep their default handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelBtnActionPerformed();
        } else {
            super.processWindowEvent(e);
        }
    }

    private void initializeDialog() {
        // The three lists are cleared together so row indexes stay aligned between maskList and
        // valueTexts.
        maskList.clear();
        addedMasks.clear();
        valueTexts.clear();
        // Reset so a protocol from an earlier showing is not reused when the active project has
        // changed or has none.
        protocol = null;
        project = ActiveProjectHandler.getDefault().getActiveProject();
        if (project != null && project.getCommManager() != null) {
            Protocol projectProtocol = project.getCommManager().getProtocol(IProtocolHandler.CAN_FREESTYLE);
            if (projectProtocol instanceof CANFreeStyleProtocol) {
                protocol = (CANFreeStyleProtocol) projectProtocol;
                for (CANIDMask mask : protocol.getAllCANIDMasks()) {
                    // The clones are edited, so changes reach the protocol only through the list
                    // handed over on OK.
                    addRow(mask.clone());
                }
            }
        }
        addBtn.setEnabled(protocol != null);
        deleteBtn.setEnabled(protocol != null);
        okBtn.setEnabled(protocol != null);
        // Rows were replaced without per-row events, so the whole table is told to reload.
        tableModel.fireTableDataChanged();
    }

    private void addRow(CANIDMask mask) {
        maskList.add(mask);
        // The text is derived from the mask's value only when the row is added; later edits change
        // just this text until OK parses it.
        valueTexts.add(CommonUtils.convertToHexString(mask.getValue(), 1, true, true));
    }

    private void initComponents() {
        setTitle(BUNDLE.getString("CANIDmaskConfigDlg.title"));
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        maskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A pending cell edit is committed when the table loses focus.
        maskTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Column 1 is edited through a combo offering only the two type labels, which setValueAt
        // maps back to 0 or 1.
        maskTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[]{BIT_11, BIT_29})));
        JScrollPane scrollPane = new JScrollPane(maskTable);
        scrollPane.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("CANIDmaskConfigDlg.maskPanel.border.title")));

        addBtn.setText(BUNDLE.getString("CANIDmaskConfigDlg.addBtn.text"));
        addBtn.addActionListener(e -> addBtnActionPerformed());
        deleteBtn.setText(BUNDLE.getString("CANIDmaskConfigDlg.deleteBtn.text"));
        deleteBtn.addActionListener(e -> deleteBtnActionPerformed());
        okBtn.setText(BUNDLE.getString("OK"));
        okBtn.addActionListener(e -> okBtnActionPerformed());
        cancelBtn.setText(BUNDLE.getString("CANIDmaskConfigDlg.cancelBtn.text"));
        cancelBtn.addActionListener(e -> cancelBtnActionPerformed());

        JPanel editPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        editPanel.add(addBtn);
        editPanel.add(deleteBtn);
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closePanel.add(okBtn);
        closePanel.add(cancelBtn);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(editPanel, BorderLayout.WEST);
        buttonPanel.add(closePanel, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okBtn);
        setSize(520, 320);
    }

    /**
     * A new mask is an 11-bit mask with all bits set; it gets its project-wide ID right away.
     */
    private void addBtnActionPerformed() {
        // Commits a cell still being edited, so its text counts in the name check.
        stopEditing();
        String name = BUNDLE.getString("CANIDmaskConfigDlg.newMaskName");
        int number = 1;
        // Picks the lowest free suffix: with "<name> 1" and "<name> 3" present, the new mask
        // becomes "<name> 2"; the comparison ignores case and outer spaces.
        while (isNameUsed(name + " " + number, null)) {
            number++;
        }
        // The ID handler assigns the ID now, even if the dialog is cancelled later, which is why
        // the mask is also recorded in addedMasks.
        CANIDMask mask = new CANIDMask(project.getIdHandler(), name + " " + number, 0, (int) MAX_11_BIT);
        addedMasks.add(mask);
        addRow(mask);
        tableModel.fireTableDataChanged();
        // Selects the new last row so it can be edited at once.
        maskTable.getSelectionModel().setSelectionInterval(maskList.size() - 1, maskList.size() - 1);
    }

    /**
     * A mask still used by a mapping, or the last mask of its type (mappings take the first mask
     * of their type), is not deleted.
     */
    private void deleteBtnActionPerformed() {
        stopEditing();
        // With no row selected the index is -1 and nothing happens.
        int row = maskTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        CANIDMask mask = maskList.get(row);
        ArrayList<String> mappings = protocol.getMappings(mask);
        if (!mappings.isEmpty()) {
            // The message lists each using mapping on its own line after the bundle text.
            WorkflowOptionPane.showMessageDialog(this, BUNDLE.getString("CANIDmaskConfigDlg.maskUsed") + "\n" + String.join("\n", mappings),
                    BUNDLE.getString("Warning"), WorkflowOptionPane.ERROR_MESSAGE);
            return;
        }
        // The count runs over the edited rows, so a type changed in this session counts under its
        // new type.
        if (countMasksOfType(mask.getType()) <= 1) {
            WorkflowOptionPane.showMessageDialog(this, BUNDLE.getString("CANIDmaskConfigDlg.lastMaskOfType"),
                    BUNDLE.getString("Warning"), WorkflowOptionPane.ERROR_MESSAGE);
            return;
        }
        maskList.remove(row);
        valueTexts.remove(row);
        // Only a mask added in this session gives its ID back here; removing a copy of an existing
        // mask affects only the list, and the protocol learns of it on OK.
        if (addedMasks.remove(mask)) {
            project.getIdHandler().removeObject(mask);
        }
        tableModel.fireTableDataChanged();
    }

    private void okBtnActionPerformed() {
        // Commits any open cell edit so the last typed text is validated.
        stopEditing();
        // Rows are checked in order. The first failure selects its row, shows the message and
        // stops, and earlier rows keep the values already written to their copies. Nothing reaches
        // the protocol until every row passes.
        for (int row = 0; row < maskList.size(); row++) {
            CANIDMask mask = maskList.get(row);
            String error = null;
            // Parsed before the checks; bad hex text gives null, which fails the range test.
            Long value = parseValue(valueTexts.get(row));
            if (mask.getName().trim().isEmpty()) {
                error = BUNDLE.getString("CANIDmaskConfigDlg.nameEmpty");
            } else if (isNameUsed(mask.getName(), mask)) {
                error = BUNDLE.getString("CANIDmaskConfigDlg.nameUsed");
            } else if (value == null || value < 0 || value > (mask.getType() == 0 ? MAX_11_BIT : MAX_29_BIT)) {
                error = BUNDLE.getString("Out_Of_Range");
            } else if (mask.getType() != protocolMask(mask).getType() && !protocol.getMappings(mask).isEmpty()) {
                error = BUNDLE.getString("CANIDmaskConfigDlg.maskUsed") + "\n" + String.join("\n", protocol.getMappings(mask));
            }
            if (error != null) {
                maskTable.getSelectionModel().setSelectionInterval(row, row);
                WorkflowOptionPane.showMessageDialog(this, mask.getName() + ": " + error, BUNDLE.getString("Warning"), WorkflowOptionPane.ERROR_MESSAGE);
                return;
            }
            // The range check ensures value is non-null and at most 0x1FFFFFFF, so intValue loses
            // nothing.
            mask.setValue(value.intValue());
        }
        // Checked after all rows pass: types 0 and 1 must each keep at least one mask, since a
        // type change can empty a type without any delete.
        if (countMasksOfType(0) == 0 || countMasksOfType(1) == 0) {
            WorkflowOptionPane.showMessageDialog(this, BUNDLE.getString("CANIDmaskConfigDlg.lastMaskOfType"), BUNDLE.getString("Warning"), WorkflowOptionPane.ERROR_MESSAGE);
            return;
        }
        // A fresh list is passed, so clearing maskList on the next showing does not touch the list
        // the protocol received.
        protocol.updateCANIDMaskListList(new ArrayList<CANIDMask>(maskList));
        // Clearing addedMasks keeps their IDs in use, since those masks now belong to the
        // protocol.
        addedMasks.clear();
        // Marks the result as OK for WorkflowDialog's callers.
        setCancelled(false);
        dispose();
    }

    private void cancelBtnActionPerformed() {
        stopEditing();
        // Gives back the IDs that Add took in this session; the copies of existing masks are
        // simply dropped when the lists are rebuilt on the next showing.
        for (CANIDMask mask : addedMasks) {
            project.getIdHandler().removeObject(mask);
        }
        addedMasks.clear();
        dispose();
    }

    /**
     * The mask as the protocol holds it now; a mask added in this dialog is its own original.
     */
    private CANIDMask protocolMask(CANIDMask mask) {
        CANIDMask original = protocol.getSpecificCANIDMask(mask.getID());
        return original != null ? original : mask;
    }

    private boolean isNameUsed(String name, CANIDMask except) {
        for (CANIDMask mask : maskList) {
            // The row itself is excluded by identity, not by equals; names match ignoring case and
            // outer spaces, so "Mask 1" and " mask 1 " clash.
            if (mask != except && mask.getName().trim().equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts rows of the edited list; type 0 is 11 bit and type 1 is 29 bit.
     */
    private int countMasksOfType(int type) {
        int count = 0;
        for (CANIDMask mask : maskList) {
            if (mask.getType() == type) {
                count++;
            }
        }
        return count;
    }

    private static Long parseValue(String text) {
        try {
            String hex = text.trim();
            // 0x is added when missing, so 7ff and 0x7FF both parse to 2047; the prefix check
            // ignores case, so 0X7FF also counts as prefixed.
            return CommonUtils.decodeHexString(hex.toLowerCase().startsWith("0x") ? hex : "0x" + hex);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private void stopEditing() {
        if (maskTable.isEditing()) {
            // stopCellEditing hands the editor's value to setValueAt before the caller reads the
            // lists.
            maskTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Columns: name, ID type and the mask value in hex. Edits go to the copies in maskList.
     */
    private class MaskTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return maskList.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            // Header texts come from the bundle keys CANIDmaskConfigDlg.column0 to column2.
            return BUNDLE.getString("CANIDmaskConfigDlg.column" + column);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is editable; validation waits for OK.
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            CANIDMask mask = maskList.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return mask.getName();
                case 1:
                    // Any type other than 0 is shown as 29 bit.
                    return mask.getType() == 0 ? BIT_11 : BIT_29;
                default:
                    // Column 2 shows the typed text, not the mask's value, so invalid input stays
                    // visible until OK rejects it.
                    return valueTexts.get(rowIndex);
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            CANIDMask mask = maskList.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // String.valueOf turns null into the text "null" instead of failing.
                    mask.setName(String.valueOf(aValue));
                    break;
                case 1:
                    // Anything but the 29-bit label sets type 0.
                    mask.setType(BIT_29.equals(aValue) ? 1 : 0);
                    break;
                default:
                    valueTexts.set(rowIndex, String.valueOf(aValue));
                    break;
            }
            // Only this row is repainted.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }
}
